/*
 * Lists the two ad publisher setups the app can choose between.
 */
package com.draralia.kralspor;

public enum AdsPublishers {
	ADS_GOOGLE,
	ADS_GOOGLEANDMOPUB
}
