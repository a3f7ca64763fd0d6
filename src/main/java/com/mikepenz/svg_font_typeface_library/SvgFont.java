/*
 * Icon typeface for the Iconics library, backed by a font file in the app assets. Each constant of
 * the nested Icon enum pairs a key with one glyph character in that font. The Typeface and the
 * key-to-character map are static fields built lazily on first request, so every SvgFont instance
 * shares them. Icon.getTypeface returns one shared SvgFont, and getIcon maps a key back to its
 * constant through Icon.valueOf.
 */
package com.mikepenz.svg_font_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Icon typeface whose keys are the Icon constant names, each mapped to a glyph character in the
 * bundled font.
 */
public class SvgFont implements ITypeface {
    /**
     * Loaded from the "fonts/" folder of the app assets in getTypeface.
     */
    private static final String TTF_FILE = "svg-font-font-v1.1.5.ttf";
    /**
     * Shared by all instances and set only after a successful load.
     */
    private static Typeface typeface = null;
    /**
     * Filled on the first getCharacters call and reused after that.
     */
    private static HashMap<String, Character> mChars;

    @Override
    public String getMappingPrefix() {
        // Matches the "svg_" start of every Icon constant name.
        return "svg";
    }

    public String getFontName() {
        return "Svg Font";
    }

    public String getVersion() {
        return "1.1.4";
    }

    public int getIconCount() {
        // Enum names are unique, so this equals the number of Icon constants.
        return getCharacters().size();
    }

    public Collection<String> getIcons() {
        // The list follows the order in which the constants are declared.
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    public String getAuthor() {
        return "Example Studio";
    }

    public String getUrl() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getLicense() {
        return "";
    }

    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // A failed load returns null without caching anything, so the next call tries the asset
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            // The map is built in a local variable and assigned only when complete, so mChars
            // stays null until every entry is in.
            HashMap<String, Character> aChars = new HashMap<>();
            for (Icon icon : Icon.values()) {
                aChars.put(icon.name(), icon.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public IIcon getIcon(String key) {
        // The key must be the full constant name, e.g. "svg_bell"; Enum.valueOf throws
        // IllegalArgumentException for an unknown name and NullPointerException for null.
        return Icon.valueOf(key);
    }

    public enum Icon implements IIcon {
        svg_activity('\ue900'),
		svg_add_photo('\ue901'),
		svg_age_range('\ue902'),
		svg_appointment('\ue903'),
		svg_arrow_left('\ue904'),
		svg_bad('\ue905'),
		svg_banquet('\ue906'),
		svg_bell('\ue908'),
		svg_bell_fill('\ue907'),
		svg_birthday('\ue909'),
		svg_briefcase('\ue90a'),
		svg_bulleted_list('\ue90b'),
		svg_calendar('\ue90c'),
		svg_camera('\ue90d'),
		svg_cart('\ue90e'),
		svg_cash_coupon('\ue90f'),
		svg_check('\ue910'),
		svg_chevron_down('\ue911'),
		svg_chevron_left('\ue912'),
		svg_chevron_right('\ue913'),
		svg_chevron_up('\ue914'),
		svg_circular_gorilla('\ue915'),
		svg_clock('\ue916'),
		svg_close('\ue918'),
		svg_close_circle('\ue917'),
		svg_color_time('\ue919'),
		svg_comment('\ue91a'),
		svg_computer('\ue91b'),
		svg_copy('\ue91c'),
		svg_coupon('\ue91d'),
		svg_credit_card('\ue91e'),
		svg_cs('\ue91f'),
		svg_dead_ticket('\ue920'),
		svg_delivery('\ue923'),
		svg_delivery_location('\ue921'),
		svg_delivery_time('\ue922'),
		svg_dialog_bubble('\ue924'),
		svg_document('\ue925'),
		svg_dollar('\ue926'),
		svg_dots('\ue927'),
		svg_email('\ue928'),
		svg_empty('\ue929'),
		svg_express_ticket('\ue92b'),
		svg_express_ticket_circle('\ue92a'),
		svg_filter('\ue92c'),
		svg_folder('\ue92d'),
		svg_funny('\ue92e'),
		svg_gender('\ue92f'),
		svg_gift('\ue930'),
		svg_gorilla('\ue931'),
		svg_gps('\ue932'),
		svg_gulu_gor('\ue934'),
		svg_gulu_gor_ticket('\ue933'),
		svg_heart('\ue936'),
		svg_heart_full('\ue935'),
		svg_history('\ue937'),
		svg_home('\ue939'),
		svg_home_fill('\ue938'),
		svg_icon_mic('\ue93a'),
		svg_info('\ue93b'),
		svg_keyboard('\ue93c'),
		svg_link('\ue93d'),
		svg_list('\ue93f'),
		svg_list_fill('\ue93e'),
		svg_lock('\ue940'),
		svg_logo_black('\ue941'),
		svg_logo_white('\ue942'),
		svg_map_marker('\ue943'),
		svg_menu('\ue944'),
		svg_mic('\ue946'),
		svg_mic_circle('\ue945'),
		svg_minus_circle('\ue947'),
		svg_nice('\ue948'),
		svg_no_service('\ue949'),
		svg_pause('\ue94a'),
		svg_pencil('\ue94b'),
		svg_people('\ue94c'),
		svg_person('\ue94d'),
		svg_phone('\ue94e'),
		svg_photo('\ue94f'),
		svg_pickup_time('\ue950'),
		svg_play('\ue951'),
		svg_plus('\ue953'),
		svg_plus_circle('\ue952'),
		svg_pre_order('\ue954'),
		svg_product('\ue955'),
		svg_qr_code('\ue956'),
		svg_queue('\ue957'),
		svg_reference_no('\ue958'),
		svg_refresh('\ue959'),
		svg_remarks('\ue95a'),
		svg_report('\ue95b'),
		svg_reservation('\ue95c'),
		svg_rubbish_bin('\ue95d'),
		svg_satellite_station('\ue95e'),
		svg_scan_corner('\ue95f'),
		svg_search('\ue961'),
		svg_search_plus('\ue960'),
		svg_send('\ue962'),
		svg_service('\ue963'),
		svg_setting('\ue964'),
		svg_share('\ue966'),
		svg_share_fill('\ue965'),
		svg_star('\ue968'),
		svg_star_full('\ue967'),
		svg_status('\ue969'),
		svg_switch('\ue96a'),
		svg_table('\ue96b'),
		svg_takeaway('\ue96c'),
		svg_thumb_down('\ue96d'),
		svg_thumb_up('\ue96e'),
		svg_tick_circle('\ue96f'),
		svg_ticket('\ue970'),
		svg_time24('\ue971'),
		svg_utensils('\ue972'),
		svg_view('\ue973');

        /**
         * One typeface object for all constants, created the first time getTypeface is called on
         * any of them.
         */
        private static ITypeface fontInstance;
        /**
         * Read by SvgFont.getCharacters when it builds the name map, and returned by getCharacter.
         */
        char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getName() {
            return name();
        }

        public String getFormattedName() {
            // Wraps the name in braces, e.g. "{svg_bell}".
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            // Created on the first call and returned on every later call, so all icons report the
            // same SvgFont.
            if (Icon.fontInstance == null)
                Icon.fontInstance = new SvgFont();
            return Icon.fontInstance;
        }
    }
}
