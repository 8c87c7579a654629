/*
 * An empty fragment type that adds nothing to BaseFragment.
 */
package com.draralia.kralspor;

public class VideoPlayerFragment extends BaseFragment {
}
