/*
 * Turns prices, ticket numbers, addresses and status or gender codes into display text, picks
 * colours and builds drawables, starts the photo viewer and the share sheet, draws a delivery
 * route on a Google map, and fills restaurant, product and category views found by id. The class
 * keeps no state, so any method can be called from any screen in any order. Both restaurant
 * bindRestaurant variants convert their own source type into the same arguments and hand them to
 * one private row binder. drawDeliveryMap and fitDeliveryOnMap both go through parsePath, so the
 * drawn route and the camera work from the same points.
 */
package com.velsavex.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.velsavex.R;
import com.velsavex.activity.PhotoPreviewerActivity;
import com.velsavex.item.ImageItem;
import com.velsavex.model.elastic.ElasticRestaurant;
import com.velsavex.model.solr.Doc;
import com.welrorex.share.constants.ShopReviewSentiment;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;
import com.welrorex.share.dto.RackProductCategoryDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * View helpers: prices and numbers as text, shapes and colours, and the binders of the restaurant,
 * product and category views that many screens share.
 */
public class PriceFormatter {

    // --- text ----------------------------------------------------------------------------------

    /** For example "$12.50"; null gives "". */
    public static String format(BigDecimal price) {
        // A null price yields an empty string rather than "$null", so callers can bind the result
        // straight into a TextView.
        if (price == null) {
            return "";
        }
        // Any fractional scale is forced to exactly two places with half-up rounding, while whole
        // numbers keep no decimals: 12.5 gives "$12.50", 12.345 gives "$12.35" and 12 gives "$12".
        // toPlainString avoids exponent notation such as "1.2E+3".
        return "$" + price.setScale(price.scale() > 0 ? 2 : 0, RoundingMode.HALF_UP).toPlainString();
    }

    /** The table type and the number, e.g. "A012". */
    public static String formatTicketNumber(Context context, String tableType, Integer number) {
        // %03d zero-pads to at least three digits and never truncates: type "A" with 12 gives
        // "A012", and 1234 gives "A1234". A null type becomes "" and a null number becomes 0, so
        // null with null gives "000". Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%s%03d", tableType == null ? "" : tableType, number == null ? 0 : number);
    }

    /** For example "A012 / 20". */
    public static String formatQueueNumberWithTotal(Context context, String queueCode, int number, int total) {
        // The number is padded the same way as a ticket and the total is appended unpadded, so
        // "A", 12, 20 gives "A012 / 20".
        return String.format(Locale.US, "%s / %d", formatTicketNumber(context, queueCode, number), total);
    }

    /** The district and address joined by a space; either may be missing. */
    public static String formatAddress(String district, String address) {
        // Null or empty parts are skipped, so no stray space appears: ("Central", null) gives
        // "Central", and two empty parts give "".
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(district)) {
            parts.add(district);
        }
        if (!TextUtils.isEmpty(address)) {
            parts.add(address);
        }
        return TextUtils.join(" ", parts);
    }

    /** For example "About 15 minutes"; null gives "". */
    public static String formatDeliveryMinute(Context context, Integer minutes) {
        // The minutes are passed as the format argument of the string resource, so the wording and
        // where the number sits come from that resource.
        return minutes == null ? "" : context.getString(R.string.takeaway_delivery_minute_format, minutes);
    }

    /** Mr. or Ms. for the gender codes "M" and "F". */
    public static String getGenderTitle(Context context, String gender) {
        // Comparing from the literal lets a null code fall through to the empty result instead of
        // throwing.
        if ("M".equals(gender)) {
            return context.getString(R.string.gender_title_male);
        } else if ("F".equals(gender)) {
            return context.getString(R.string.gender_title_female);
        }
        return "";
    }

    /** Male or female for the gender codes "M" and "F". */
    public static String getGenderText(Context context, String gender) {
        // Uses the same codes as getGenderTitle; any other code, including lowercase or null,
        // gives "".
        if ("M".equals(gender)) {
            return context.getString(R.string.gender_male);
        } else if ("F".equals(gender)) {
            return context.getString(R.string.gender_female);
        }
        return "";
    }

    /**
     * Maps the one- or two-letter reservation status codes to their localized labels. "L" uses the
     * hold-release string, and any unknown code gives "".
     */
    public static String getReservationStatusText(Context context, String status) {
        // Switching on a null String throws NullPointerException, so null has to be screened out
        // before the switch.
        if (status == null) {
            return "";
        }
        switch (status) {
            case "W":
                return context.getString(R.string.reservation_status_waiting);
            case "H":
                return context.getString(R.string.reservation_status_hold);
            case "L":
                return context.getString(R.string.reservation_hold_release);
            case "P":
                return context.getString(R.string.reservation_status_pending);
            case "S":
                return context.getString(R.string.reservation_status_assigned);
            case "R":
                return context.getString(R.string.reservation_status_reject);
            case "D":
                return context.getString(R.string.reservation_status_deleted);
            case "MC":
                return context.getString(R.string.reservation_status_maxims_cancel);
            case "A":
                return context.getString(R.string.reservation_status_accept);
            default:
                return "";
        }
    }

    /** The text with the whole of it linking to the url. */
    public static CharSequence createLinkText(Context context, String text, String url) {
        // The span runs from 0 to the full length, so tapping anywhere in the text opens the url.
        // Exclusive-exclusive keeps text later inserted at either edge outside the link.
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new URLSpan(url), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The document's image as a full URL. */
    public static String toImageUrl(Doc doc) {
        return ListUtils.toIconUrl(doc.getImage());
    }

    // --- colours and shapes --------------------------------------------------------------------

    /** Black or white, whichever reads better on the colour. */
    public static int getContrastColor(int color) {
        // Weighted sum of the channels, scaled to 0..1. Pure yellow gives (0.299*255 +
        // 0.587*255)/255 ≈ 0.886, above 0.6, so it gets black. Pure blue gives 0.114 and mid grey
        // 128 gives about 0.502, so both get white.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /** The colour of a queue's table type; express tickets have their own. */
    public static int getTableTypeColor(Context context, String tableType, boolean express) {
        // The express colour is returned before the table type is looked at.
        if (express) {
            return ContextCompat.getColor(context, R.color.express_ticket);
        }
        int[] colors = context.getResources().getIntArray(R.array.table_type_colors);
        // A missing type or an empty colour array falls back to the plain queue colour. The length
        // check also keeps the modulo below from dividing by zero.
        if (tableType == null || tableType.isEmpty() || colors.length == 0) {
            return ContextCompat.getColor(context, R.color.queue);
        }
        // Letters cycle through the array by their distance from 'A', case-insensitively: with
        // five colours, "c" gives (2 + 130) % 5 = 2, and "F" gives (5 + 130) % 5 = 0, the same as
        // "A". Adding colours.length * 26 keeps the dividend non-negative for characters up to 26
        // * length places below 'A'.
        return colors[(Character.toUpperCase(tableType.charAt(0)) - 'A' + colors.length * 26) % colors.length];
    }

    /** The table type's colour while highlighted, grey otherwise. */
    public static int queueColor(Context context, String queueCode, boolean highlighted) {
        // Passes false for express, so a highlighted queue always takes its table-type colour and
        // never the express one.
        return highlighted ? getTableTypeColor(context, queueCode, false) : ContextCompat.getColor(context, R.color.grey);
    }

    /**
     * A rounded rectangle; a null fill leaves it transparent and a null stroke width draws no
     * border.
     */
    public static GradientDrawable createRoundedBackground(Integer fillColor, float radius, Integer strokeWidth,
                                                           Integer strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // A null fill is set to transparent explicitly, so the drawable shows no default fill.
        drawable.setColor(fillColor != null ? fillColor : Color.TRANSPARENT);
        // With no stroke width no border is set at all. With a width but no colour, the border
        // takes up space but is transparent.
        if (strokeWidth != null) {
            drawable.setStroke(strokeWidth, strokeColor != null ? strokeColor : Color.TRANSPARENT);
        }
        return drawable;
    }

    /**
     * A rounded shape with no border. setSize gives it an intrinsic width and height, which a view
     * sizing itself to its drawable will use; how round it looks depends only on radius compared
     * with that size.
     */
    public static GradientDrawable createCircleDrawable(int color, int width, int height, float radius) {
        GradientDrawable drawable = createRoundedBackground(color, radius, null, null);
        drawable.setSize(width, height);
        return drawable;
    }

    /** The person icon shown while a user's or restaurant's picture is missing or loading. */
    public static IconicsDrawable getDefaultAvatar(Context context) {
        // A new drawable is built on each call: a white person glyph on a light grey background,
        // at the normal icon size.
        return new IconicsDrawable(context, SvgFont.Icon.svg_person)
                .color(ContextCompat.getColor(context, R.color.white))
                .backgroundColor(ContextCompat.getColor(context, R.color.grey_light))
                .sizeRes(R.dimen.icon_size_normal);
    }

    public static int getSentimentIcon(ShopReviewSentiment sentiment) {
        // Null and every sentiment other than NICE and BAD share the same default icon.
        if (sentiment == null) {
            return R.drawable.ic_circular_gorilla;
        }
        switch (sentiment) {
            case NICE:
                return R.drawable.ic_sentiment_nice;
            case BAD:
                return R.drawable.ic_sentiment_bad;
            default:
                return R.drawable.ic_circular_gorilla;
        }
    }

    // --- screens -------------------------------------------------------------------------------

    /** Opens the photo viewer at the position; removable lets the user drop photos there. */
    public static void showPreview(Context context, List<ImageItem> images, int position, boolean removable) {
        // Only the URLs travel in the intent, in the list's order, so position indexes into that
        // same order.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem image : images) {
            urls.add(image.getUrl());
        }
        Intent intent = new Intent(context, PhotoPreviewerActivity.class);
        intent.putStringArrayListExtra("PHOTO_LIST", urls);
        intent.putExtra("POSITION", position);
        // The previewer is opened with PREVIEW_ENABLED false on every call; only REMOVABLE varies
        // with the caller.
        intent.putExtra("PREVIEW_ENABLED", false);
        intent.putExtra("REMOVABLE", removable);
        context.startActivity(intent);
    }

    /** Opens the system share sheet with the text; options may be null. */
    public static void share(Context context, String title, String text, ActivityOptions options) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser reuses the title as its heading. Null options pass a null bundle, which
        // starts the activity with no custom options.
        context.startActivity(Intent.createChooser(send, title), options != null ? options.toBundle() : null);
    }

    // --- delivery map --------------------------------------------------------------------------

    /**
     * Draws the tasker's path and position and fits the camera on them. The path is
     * "lat,lng;lat,lng;..." as the server sends it.
     */
    public static void drawDeliveryMap(Context context, MobileTakeawayDeliveryDetailDto detail, GoogleMap map) {
        // If either argument is missing, the map is left untouched, including anything drawn on it
        // earlier.
        if (map == null || detail == null) {
            return;
        }
        // Clearing first removes the previous route and marker, so repeated refreshes do not stack
        // overlays.
        map.clear();
        List<LatLng> path = parsePath(detail.getTaskerLocationPath());
        // A line needs two points, so a path with zero or one parsed point draws no polyline.
        if (path.size() > 1) {
            map.addPolyline(new PolylineOptions().addAll(path)
                    .color(ContextCompat.getColor(context, R.color.takeaway_dark))
                    .width(ListUtils.dpToPx(4f)));
        }
        // The marker needs both coordinates; one alone places nothing.
        if (detail.getTaskerLatitude() != null && detail.getTaskerLongitude() != null) {
            map.addMarker(new MarkerOptions().position(new LatLng(detail.getTaskerLatitude(), detail.getTaskerLongitude())));
        }
        fitDeliveryOnMap(context, detail, map);
    }

    /**
     * Moves the camera to cover the parsed path plus the current tasker position. With no points
     * at all, the camera stays where it is.
     */
    public static void fitDeliveryOnMap(Context context, MobileTakeawayDeliveryDetailDto detail, GoogleMap map) {
        if (map == null || detail == null) {
            return;
        }
        // parsePath returns a new list on each call, so adding the current position here leaves
        // the list used for drawing unchanged.
        List<LatLng> points = parsePath(detail.getTaskerLocationPath());
        if (detail.getTaskerLatitude() != null && detail.getTaskerLongitude() != null) {
            points.add(new LatLng(detail.getTaskerLatitude(), detail.getTaskerLongitude()));
        }
        // A single point has no extent to form bounds from, so it is centred at a fixed
        // street-level zoom of 16 instead.
        if (points.size() == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 16f));
        } else if (points.size() > 1) {
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (LatLng point : points) {
                bounds.include(point);
            }
            // 40 dp of padding, converted to pixels, keeps the outermost points off the map edges.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), ListUtils.dpToPx(40f)));
        }
    }

    /**
     * "22.3,114.1; 22.31,114.12" gives two points. A trailing ";" leaves an empty pair, which
     * splits to one field and is skipped, as is "22.3" alone. "a,b" fails to parse and is dropped.
     * The result holds only complete points, in their original order.
     */
    private static List<LatLng> parsePath(String path) {
        List<LatLng> points = new ArrayList<>();
        // A null or empty path yields an empty list that can still be modified, so callers can add
        // to it.
        if (TextUtils.isEmpty(path)) {
            return points;
        }
        for (String pair : path.split(";")) {
            String[] latLng = pair.trim().split(",");
            if (latLng.length == 2) {
                try {
                    points.add(new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())));
                } catch (NumberFormatException ignored) {
                    // a malformed point is left out of the path
                }
            }
        }
        return points;
    }

    // --- binders -------------------------------------------------------------------------------

    /** Fills a restaurant header: rest_icon, rest_name_tv and rest_address_tv. */
    public static void bindRestaurantHeader(Context context, View layout, MobileRestaurantDto restaurant) {
        // The summary's district and address are joined here before the hand-off, so both
        // overloads fill the same views.
        if (restaurant == null) {
            return;
        }
        bindRestaurantHeader(context, layout, restaurant.getName(),
                formatAddress(restaurant.getDistrict(), restaurant.getAddress()), restaurant.getImageUrl());
    }

    /**
     * Each child view is optional; where a layout lacks one, only the views it has are filled.
     */
    public static void bindRestaurantHeader(Context context, View layout, String name, String address, String imageUrl) {
        if (layout == null) {
            return;
        }
        TextView nameTv = layout.findViewById(R.id.rest_name_tv);
        TextView addressTv = layout.findViewById(R.id.rest_address_tv);
        ImageView iconIv = layout.findViewById(R.id.rest_icon);
        if (nameTv != null) {
            nameTv.setText(name);
        }
        if (addressTv != null) {
            addressTv.setText(address);
        }
        if (iconIv != null) {
            // With a URL, the avatar is passed to the loader along with it; without one, the
            // avatar is set directly.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(context, imageUrl, iconIv, getDefaultAvatar(context));
            } else {
                iconIv.setImageDrawable(getDefaultAvatar(context));
            }
        }
    }

    /**
     * The same row, with no distance shown.
     */
    public static void bindRestaurant(Context context, MobileRestaurantSummaryDto restaurant, View view) {
        bindRestaurant(context, restaurant, view, false);
    }

    /**
     * Fills a restaurant row: picture, name, rating, address, cuisine with the first three tags,
     * the service icons, and with showDistance the distance when known.
     */
    public static void bindRestaurant(Context context, MobileRestaurantSummaryDto restaurant, View view,
                                      boolean showDistance) {
        if (restaurant == null || view == null) {
            return;
        }
        // Only the subclass that carries a distance has one. A plain summary gets null here and so
        // never shows a distance.
        Double distance = restaurant instanceof com.velsavex.model.MobileRestaurantSummaryWithDistanceDto
                ? ((com.velsavex.model.MobileRestaurantSummaryWithDistanceDto) restaurant).getDistance() : null;
        // The average rating is halved before display, so 9 becomes 4.5. A null average stays null
        // and shows as zero in the row.
        bindRestaurantRow(context, view, restaurant.getName(), restaurant.getEnlargeImageUrl(),
                formatAddress(restaurant.getDistrict(), restaurant.getAddress()),
                restaurant.getAverageRating() == null ? null : restaurant.getAverageRating() / 2f,
                joinTags(restaurant.getCuisine(), restaurant.getDisplayTags()),
                showDistance ? distance : null,
                restaurant.isQueueAvailable(), restaurant.isReservationAvailable(), restaurant.isTakeawayAvailable(),
                restaurant.isAppointmentAvailable(), restaurant.isBanquetAvailable());
    }

    /** The same row for a search hit; statuses "A" (or "P" for the queue) mean available. */
    public static void bindRestaurant(Context context, ElasticRestaurant restaurant, View view, boolean showDistance) {
        if (restaurant == null || view == null) {
            return;
        }
        // One reserve status feeds two icons: type "FB" shows it as a reservation, any other type
        // as an appointment, so at most one of the two appears.
        boolean reserve = "A".equals(restaurant.getReserveStatus());
        // The mean rating is the sum over the count, halved, so a sum of 36 over 4 ratings gives
        // 4.5. With no ratings it is null, which avoids dividing by zero. Search hits pass no
        // tags, so the tag line is hidden. The queue counts as available for status "A" or "P".
        bindRestaurantRow(context, view, restaurant.getName(), restaurant.getImageUrl(), restaurant.getAddress(),
                restaurant.getCountRating() > 0 ? (float) restaurant.getSumRating() / restaurant.getCountRating() / 2f : null,
                null, showDistance ? restaurant.getDistance() : null,
                "A".equals(restaurant.getQueueStatus()) || "P".equals(restaurant.getQueueStatus()),
                "FB".equals(restaurant.getRestType()) && reserve, "A".equals(restaurant.getTakeawayStatus()),
                !"FB".equals(restaurant.getRestType()) && reserve, "A".equals(restaurant.getBanquetStatus()));
    }

    /**
     * Shared filler for both restaurant sources. Each view is looked up by id and skipped if the
     * layout lacks it.
     */
    private static void bindRestaurantRow(Context context, View view, String name, String imageUrl, String address,
                                          Float rating, String tags, Double distanceKm, boolean queue,
                                          boolean reservation, boolean takeaway, boolean appointment, boolean banquet) {
        ImageView iconIv = view.findViewById(R.id.rest_icon_iv);
        TextView nameTv = view.findViewById(R.id.rest_name_tv);
        TextView addressTv = view.findViewById(R.id.rest_address_tv);
        TextView tagTv = view.findViewById(R.id.rest_tag_tv);
        TextView distanceTv = view.findViewById(R.id.rest_distance_tv);
        View ratingView = view.findViewById(R.id.rest_rating_view);

        if (iconIv != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(context, imageUrl, iconIv);
            } else {
                ImageLoader.loadPlaceholder(context, iconIv);
            }
        }
        if (nameTv != null) {
            nameTv.setText(name);
        }
        if (addressTv != null) {
            addressTv.setText(address);
        }
        if (tagTv != null) {
            tagTv.setText(tags);
            // Hidden when empty, so the row keeps no blank line.
            tagTv.setVisibility(TextUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
        }
        if (distanceTv != null) {
            // Visibility is set on every bind, so a reused row drops a distance it showed earlier.
            distanceTv.setVisibility(distanceKm == null ? View.GONE : View.VISIBLE);
            if (distanceKm != null) {
                // Under 1 km the distance shows in whole metres, otherwise in km to one decimal:
                // 0.35 gives "350m" and 1.24 gives "1.2km".
                distanceTv.setText(distanceKm < 1 ? String.format(Locale.US, "%dm", Math.round(distanceKm * 1000))
                        : String.format(Locale.US, "%.1fkm", distanceKm));
            }
        }
        // Only a RatingBarView takes a rating; a null rating shows as 0.
        if (ratingView instanceof com.velsavex.view.RatingBarView) {
            ((com.velsavex.view.RatingBarView) ratingView).setRating(rating != null ? rating : 0f);
        }
        // GONE rather than INVISIBLE, so missing services leave no gap among the icons.
        setVisible(view, R.id.rest_service_queue_icon_iv, queue);
        setVisible(view, R.id.rest_service_reservation_icon_iv, reservation);
        setVisible(view, R.id.rest_service_takeaway_icon_iv, takeaway);
        setVisible(view, R.id.rest_service_appointment_icon_iv, appointment);
        setVisible(view, R.id.rest_service_banquet_icon_iv, banquet);
    }

    /** Cuisine "A" with tags "x#y#z#w" gives "A / x / y / z". */
    private static String joinTags(String cuisine, String displayTags) {
        // With no cuisine the result starts with the tags, and with neither a cuisine nor tags it
        // is "".
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(cuisine)) {
            parts.add(cuisine);
        }
        if (!TextUtils.isEmpty(displayTags)) {
            List<String> tags = Arrays.asList(displayTags.split("#"));
            // Splitting on "#" keeps the empty piece between doubled separators, and that piece is
            // joined like any other tag.
            parts.addAll(tags.size() > 3 ? tags.subList(0, 3) : tags);
        }
        return TextUtils.join(" / ", parts);
    }

    private static void setVisible(View parent, int id, boolean visible) {
        // A missing child is ignored, so a layout may leave out any service icon.
        View child = parent.findViewById(id);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills a product card: picture, name, short description, selling price and, when higher,
     * the struck original price.
     */
    public static void bindProduct(Context context, RackProductSummaryDto product, View view) {
        if (product == null || view == null) {
            return;
        }
        ImageView iconIv = view.findViewById(R.id.product_icon_iv);
        TextView nameTv = view.findViewById(R.id.product_name_tv);
        TextView subTitleTv = view.findViewById(R.id.product_sub_title_tv);
        TextView priceTv = view.findViewById(R.id.product_price_tv);
        TextView originalPriceTv = view.findViewById(R.id.product_original_price_tv);
        if (iconIv != null) {
            if (!TextUtils.isEmpty(product.getIconImageUrl())) {
                ImageLoader.load(context, product.getIconImageUrl(), iconIv);
            } else {
                ImageLoader.loadPlaceholder(context, iconIv);
            }
        }
        if (nameTv != null) {
            nameTv.setText(product.getProductName());
        }
        if (subTitleTv != null) {
            subTitleTv.setText(product.getProductShortDescription());
        }
        if (priceTv != null) {
            // The price goes through format, so a null selling price shows as empty text.
            priceTv.setText(format(product.getSellingPrice()));
        }
        if (originalPriceTv != null) {
            // Shown only when both prices exist and the original is strictly higher: 100 against
            // 80 shows "$100" struck through, while equal prices hide it.
            boolean discounted = product.getOriginalPrice() != null && product.getSellingPrice() != null
                    && product.getOriginalPrice().compareTo(product.getSellingPrice()) > 0;
            originalPriceTv.setVisibility(discounted ? View.VISIBLE : View.GONE);
            if (discounted) {
                originalPriceTv.setText(format(product.getOriginalPrice()));
                // The strike flag is OR-ed into the existing paint flags, so any other flags
                // already set stay in place.
                originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Fills only the category name; other views in the layout are left untouched.
     */
    public static void bindCategory(Context context, RackProductCategoryDto category, View view) {
        if (category == null || view == null) {
            return;
        }
        TextView nameTv = view.findViewById(R.id.category_name_tv);
        if (nameTv != null) {
            nameTv.setText(category.getCategoryName());
        }
    }
}
