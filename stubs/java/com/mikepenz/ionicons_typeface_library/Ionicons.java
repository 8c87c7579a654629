// Stand-in for the Ionicons typeface of iconics: an ITypeface (prefix "ion") with only the icons the
// app names, each mapped to a symbol of the font in assets/fonts/ionicons.ttf (a copy of DejaVu Sans).
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

public class Ionicons implements ITypeface {
    private static final String FONT = "fonts/ionicons.ttf";
    private static Typeface typeface;

    public enum Icon implements IIcon {
        ion_android_share_alt('\u27a6'),
        ion_close_round('\u2715'),
        ion_grid('\u25a6'),
        ion_ios_bell_outline('\u266a'),
        ion_ios_gear_outline('\u2699'),
        ion_ios_help_outline('?'),
        ion_ios_monitor_outline('\u25ad'),
        ion_ios_person_outline('\u263a'),
        ion_ios_search('\u26b2'),
        ion_navicon('\u2630'),
        ion_pinpoint('\u25ce');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            return new Ionicons();
        }
    }

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) characters.put(icon.name(), icon.character);
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    /**
     * This stub gives a fixed "1", while the real typeface reports the version of its icon font.
     */
    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        return getCharacters().keySet();
    }

    /**
     * This stub returns empty strings for the author, URL, description and licence details, while
     * the real typeface fills them in.
     */
    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        return typeface;
    }
}
