/*
 * Static helpers for the player SDK: dp/pixel conversion, duration text, SVG icons, URL encoding,
 * VMAP ad-break markup, ad-URL macro expansion, localized string lookup and Media3 subtitle track
 * control. The only shared state is the LANGUAGES constant that supportedLanguage checks.
 * formatAdUrl builds its result by passing the URL through macroReplace once per macro, with
 * encodeString preparing free-text values first. The subtitle helpers share one numbering: choice
 * 0 means off and choice i+1 is element i of the list from getAvailableSubtitleFormats. Callers
 * should build that list once and pass the same list to getSubtitleFormatIndex and
 * getCurrentSubtitleIndex, so positions line up with selectSubtitle.
 */
package tv.brid.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.SubtitleView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tv.brid.domain.Language;
import tv.brid.domain.Player;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.brid_network.network.location.Location;

public class Utils {
    /**
     * Language codes accepted as-is by supportedLanguage; any code not in this array is replaced
     * by "en".
     */
    public static final String[] LANGUAGES = {"en", "es", "de", "fr", "it", "ru", "pt", "sr", "me", "hr", "bs", "sl"};

    /**
     * Runs one 300 ms alpha animation on the view. Each animator starts from a fixed value (1 for
     * fade-out, 0 for fade-in), so the view jumps to that alpha first, whatever its current alpha.
     */
    public static void ViewAnimate(final View mView, final String mType) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mView, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mType.equals("fadeout")){
                }
            }
        });

        // Only the exact string "fadein" fades in; any other value, including a different case,
        // takes the fade-out branch.
        if (mType.equals("fadein")){
            mAnimationSet.play(fadeIn);
        } else {
            mAnimationSet.play(fadeOut);
        }

        mAnimationSet.start();
    }

    /**
     * Shows the play icon while paused and the pause icon while playing, then runs the
     * scale_and_fade animation so the icon swap is visible on TV layouts.
     */
    public static void changePlayPauseWithAnimationTv(boolean paused, Context mContext, ImageButton controlButtonTv){
        Animation mScaleFadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_and_fade);
        if (paused) {
            controlButtonTv.setImageResource(R.drawable.ic_play_tv);
        } else {
            controlButtonTv.setImageResource(R.drawable.ic_pause_tv);
        }
        controlButtonTv.startAnimation(mScaleFadeAnimation);
    }

    /**
     * This method converts dp (density-independent pixels) unit to
     * equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Application context, to fetch information about device screen
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale, so on a 480 dpi screen 10 dp
        // becomes 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Application context, to fetch information about device screen
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, with the same densityDpi / 160 scale: 30 px at 480 dpi
        // gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Application context, to fetch information about device screen
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPxToDp(float px, Context context) {
        Resources resources = context.getResources();
        // Divides by the display's density factor instead of deriving the scale from densityDpi as
        // convertPixelsToDp does.
        float scale = resources.getDisplayMetrics().density;
        float dp = px / scale;
        return dp;
    }

    /**
     * This method converts dp (density-independent pixels) unit to pixels
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Application context, to fetch information about device screen
     * @return An int value to represent px equivalent to dp
     */
    public static int convertDpToPx(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Rounds to the nearest whole pixel: 24 dp at 420 dpi is 24 * 2.625 = 63 px.
        int px = Math.round(dp * (metrics.densityDpi / 160f));
        return px;
    }

    public static void log(Object value) {
    }

    public static void log(String tag , Class c, String prefix, String... objects) {
    }

    /**
     * Delegates to the tagged overload with a fixed tag, so callers only supply the class and
     * message parts.
     */
    public static void log(Class c, String prefix, String... objects) {
        log("BridPlayer - Log", c, prefix, objects);
    }

    /**
     * Converts a String to an integer and formats it as a time string
     * @param inputString String value representing seconds
     * @return Formatted time string in format "HH:MM:SS" or "MM:SS" or "SS sec"
     */
    public static String formatDuration(String inputString) {
        try {
            // Any text that is not a plain integer ends in the catch block, and the method returns
            // "0".
            int timeInSeconds = Integer.parseInt(inputString); // Convert string to int

            // Splits the total into hours, minutes and seconds. For example, 3725 gives 1 hour, 2
            // minutes and 5 seconds, which becomes "1:02:05".
            int hours = timeInSeconds / 3600;
            int minutes = (timeInSeconds % 3600) / 60;
            int seconds = timeInSeconds % 60;
            String time = "";
            // Under one minute the result is plain seconds, so 45 becomes "45 sec" and 0 becomes
            // "0 sec".
            if(hours == 0 && minutes == 0) {
                time = seconds + " sec";
            }else if(hours == 0)  {
                // Without hours, minutes and seconds are both padded to two digits: 65 gives
                // "01:05" and 605 gives "10:05". Hours are never padded.
                if(minutes >= 10) {
                    if(seconds >= 10) {
                        time = minutes + ":" + seconds;
                    } else{
                        time = minutes + ":0" + seconds;
                    }
                }else {
                    if(seconds >= 10) {
                        time = "0" + minutes + ":" + seconds;
                    } else{
                        time = "0" + minutes + ":0" + seconds;
                    }
                }
            } else {
                if(minutes >= 10) {
                    if(seconds >= 10) {
                        time = hours + ":" + minutes + ":" + seconds;
                    } else{
                        time = hours + ":" + minutes + ":0" + seconds;
                    }
                } else {
                    if(seconds >= 10) {
                        time = hours + ":0" + minutes + ":" + seconds;
                    } else{
                        time = hours + ":0" + minutes + ":0" + seconds;
                    }
                }
            }

            return time;
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            // Handle invalid string format
            return "0";
        }

    }

    /**
     * Converts an SVG string to a Drawable
     * @param mSVGstr SVG string
     * @param applicationContext Application context
     * @return Converted Drawable
     */
    public static Drawable convertSvgToDrawable(String mSVGstr, Context applicationContext) {
        try {
            // parts[0] is the markup up to the first "><", and parts[1] is everything after it. If
            // the input has no "><", or the first part has no space, the index access throws
            // IndexOutOfBoundsException, which the catch turns into a null result.
            String[] parts = mSVGstr.split("><", 2);
            String[] mSVGstrParts = parts[0].split(" ");
            String mSearchTag = mSVGstrParts[0];
            String newSize = mSVGstrParts[1];
            int sizePx = Utils.convertDpToPx(24, applicationContext); // 24 dp in px
            // Everything before the first "><" is dropped and replaced by a new root element. Its
            // width and height are 24 dp in pixels, which is 72 at 480 dpi. The markup's own closing
            // root tag is dropped too, so the new root is closed once.
            String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + sizePx + "\" height=\"" + sizePx + "\"><" + parts[1].replaceFirst("</svg>\\s*$", "") + "</svg>";

            SVG svgObj = SVG.getFromString(svg);
            // Maps the drawing to a 0–24 coordinate space, so content authored on a 24-unit grid
            // fills the sizePx-square root.
            svgObj.setDocumentViewBox(0, 0, 24, 24);
            Picture picture = svgObj.renderToPicture();
            return new PictureDrawable(picture);
        } catch (SVGParseException | IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        // Reached only after a parse failure or malformed input. Callers must handle a null
        // drawable.
        return null;
    }

    /**
     * Converts a VTT (WebVTT) string to a JPG string
     * @param url URL whose ".vtt" extension is replaced with ".jpg"
     * @return Converted JPG string
     */
    public static String convertVttToJpg(String url) {
        // Replaces only a trailing, lower-case ".vtt", so "thumbs.vtt" becomes "thumbs.jpg". Null
        // and any other URL are returned unchanged.
        if (url != null && url.endsWith(".vtt")) {
            String vttPattern = "\\.vtt$";
            String jpgReplacement = ".jpg";
            url = url.replaceAll(vttPattern, jpgReplacement);
        }
        return url;
    }

    /**
     * Encode string for url
     * @return Converted string
     */
    public static String encodeString(String str) {
        // Null maps to an empty string, so a missing field leaves an empty value where a macro is
        // substituted.
        if(str == null) {
            return "";
        }
        try {
            // URLEncoder does form encoding: a space becomes "+", "*" is left as is and "~"
            // becomes "%7E". The replacements turn that into percent encoding, so "a b*~" becomes
            // "a%20b%2A~".
            return URLEncoder.encode(str, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always available on the platform, so this branch only wraps the checked
            // exception.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public static String getTranslationByCode(Context context, String key, String code) {
        try {
            // Looks up a string resource named key_code: key "error" with code "es" looks up
            // "error_es". getIdentifier returns 0 when no such resource exists.
            String translationKey = key + "_" + code;
            int resId = context.getResources().getIdentifier(translationKey, "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            } else {
                // fallback: try the network error translation for this code
                translationKey = "network_error_" + code;
                resId = context.getResources().getIdentifier(translationKey, "string", context.getPackageName());
                if (resId != 0) {
                    return context.getString(resId);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fallback to the key
        }
        // If neither resource exists, the raw key itself is returned as the displayed text.
        return key;
    }

    public static String supportedLanguage(String language) {
        // Returns any code not in LANGUAGES as "en", including null, because the list contains no
        // null.
        return !Arrays.asList(LANGUAGES).contains(language) ? "en" : language;
    }

    /**
     * Extracts languages for captions tracks from the tracks list.
     *
     * @param tracks List of tracks from the video object.
     * @return List of languages for captions tracks.
     */
    public static List<Language> extractLanguagesForCaptions(List<Track> tracks) {
        if (tracks == null) {
            return Collections.emptyList();
        }
        // Keeps only tracks whose kind is "captions" in any letter case. A null kind fails
        // equalsIgnoreCase, and a null language list adds nothing. The languages of all matching
        // tracks are flattened into one list in track order.
        return tracks.stream()
            .filter(track -> "captions".equalsIgnoreCase(track.getKind()))
            .flatMap(track -> track.getLanguages() == null ? Stream.empty() : track.getLanguages().stream())
            .collect(Collectors.toList());
    }

    public static String getAdBreakXml(String adTagUrl, String breakTime, String type, int index) {
        // Builds one VMAP AdBreak element. A "midroll" gets its index appended to its ids: type
        // "midroll" with index 3 gives breakId "midroll-3" and source id "midroll-ad-3". Other
        // types use the type alone. The tag URL goes inside CDATA, so characters such as "&" need
        // no escaping.
        return "<vmap:AdBreak " +
                "timeOffset=\"" + breakTime + "\" " +
                "breakType=\"linear,nonlinear\" " +
                "breakId=\"" + type + (type.equals("midroll") ? ("-" + index) : "") + "\">" +
                "<vmap:AdSource " +
                "id=\"" + type + (type.equals("midroll") ? ("-ad-" + index) : "") + "\" " +
                "allowMultipleAds=\"false\" followRedirects=\"true\">" +
                "<vmap:AdTagURI templateType=\"vast3\">" +
                "<![CDATA[" + adTagUrl + "]]>" +
                "</vmap:AdTagURI>" +
                "</vmap:AdSource>" +
                "</vmap:AdBreak>";
    }

    public static String macroReplace(String url, String macro, String value, HashMap<String, String> macroMap) {
        String mapValue = macroMap.get(macro);
        // A value in macroMap wins over the computed value, and a null computed value becomes "".
        // For example, if macroMap maps "timestamp" to "0", "[timestamp]" becomes "0" whatever
        // time was passed.
        String replacement = mapValue != null ? mapValue : (value != null ? value : "");
        // String.replace substitutes every occurrence of the bracketed macro, not only the first.
        return url.replace("[" + macro + "]", replacement);
    }

    public static String formatAdUrl(Context context, String url, HashMap<String, String> macroMap, long time, int mVideoWidth, int mVideoHeight, Video video, Player player, Location location) {
        String appName;
        // A labelRes of 0 means the app label is stored as literal text in nonLocalizedLabel
        // rather than as a string resource.
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        if (stringId == 0)
            appName = applicationInfo.nonLocalizedLabel.toString();
        else {
            appName = context.getApplicationContext().getString(stringId);
        }
        // find device id
        String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // find video name and description, URL-encoded like the app name and device make and model
        String videoName = encodeString(video.getName());
        String videoDescription = encodeString(video.getDescription());
        String videoDuration = String.valueOf(video.getDuration());
        String videoMute = String.valueOf(player.getForce_muted());
        String videoId = String.valueOf(video.getId());
        String playerId = String.valueOf(player.getId());
        String autoplay = String.valueOf(player.getAutoplay());
        String videoOrigin = ""; 
	    String latitude = "";
        String longitude = "";
        if(location != null) {
	        longitude = String.valueOf(location.getLongitude());
	        latitude = String.valueOf(location.getLatitude());
        }

        System.out.println("macro before replace url: " + url);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Formats the Wi-Fi connection's integer IPv4 address as dotted text for "[user_ip]".
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        videoOrigin = video.getOrigin_video();
        // Each fixed macro is replaced in turn. Because macroReplace prefers macroMap entries,
        // values supplied by the caller override the computed ones. The page, referrer, user-agent
        // and bundle macros all receive the package name.
        url = macroReplace(url, "timestamp", String.valueOf(time), macroMap);
        url = macroReplace(url, "page_url", context.getApplicationContext().getPackageName(), macroMap);
        url = macroReplace(url, "referrer_url", context.getApplicationContext().getPackageName(), macroMap);
        url = macroReplace(url, "user_agent", context.getApplicationContext().getPackageName(), macroMap);
        url = macroReplace(url, "app_bundle", context.getApplicationContext().getPackageName(), macroMap);
        url = macroReplace(url, "app_name", encodeString(appName), macroMap);
        url = macroReplace(url, "app_store_url", "", macroMap);
        url = macroReplace(url, "device_make", encodeString(Build.MANUFACTURER), macroMap);
        url = macroReplace(url, "device_model", encodeString(Build.MODEL), macroMap);
        url = macroReplace(url, "player_width", String.valueOf(mVideoWidth), macroMap);
        url = macroReplace(url, "player_height", String.valueOf(mVideoHeight), macroMap);
        url = macroReplace(url, "device_id", deviceId, macroMap);
        url = macroReplace(url, "user_ip", ip, macroMap);
        url = macroReplace(url, "latitude", latitude, macroMap);
        url = macroReplace(url, "longitude", longitude, macroMap);
        url = macroReplace(url, "video_title", videoName, macroMap);
        url = macroReplace(url, "description", videoDescription, macroMap);
        url = macroReplace(url, "video_duration", videoDuration, macroMap);
        url = macroReplace(url, "vpmute", videoMute, macroMap);
        url = macroReplace(url, "video_id", videoId, macroMap);
        url = macroReplace(url, "player_id", playerId, macroMap);
        url = macroReplace(url, "autoplay", autoplay, macroMap);
        url = macroReplace(url, "video_origin", videoOrigin, macroMap);
        // Substitutes the remaining macroMap entries, covering macros that are not in the fixed
        // list above. Keys already handled match nothing by now, because their brackets are gone.
        for(Map.Entry<String, String> item : macroMap.entrySet()) {
            url = url.replace("[" + item.getKey() + "]", item.getValue());
        }
        System.out.println("macro replace url: " + url);
        return url;
    }

    /**
     * Unwraps ContextWrappers (a themed context, say) down to their activity; null when none holds
     * one.
     */
    public static Activity getActivityFromContext(Context context) {
        // Walks the getBaseContext chain and stops at the first Activity. It also stops at any
        // context that is not a ContextWrapper, such as a ContextImpl, which then yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Nullable
    public static Format getActiveSubtitleFormat(Tracks tracks) {
        // Scans the groups in order and returns the first selected track of the first text group
        // that has one. Null means no text track is playing.
        Iterator<Tracks.Group> iterator = tracks.getGroups().iterator();
        while (iterator.hasNext()) {
            Tracks.Group group = iterator.next();
            if (group.getType() == C.TRACK_TYPE_TEXT) {
                // Check all text tracks in this group
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSelected(i)) {
                        return group.getTrackFormat(i);
                    }
                }
            }
        }
        return null; // no active subtitle
    }

    /**
     * Returns 1-based positions so 0 can mean off. If selected is element 2 of formats, the result
     * is 3. Not found, and a null selected, also give 0.
     */
    public static int getSubtitleFormatIndex(Format selected, List<Format> formats) {
        for (int i = 0; i < formats.size(); i++) {
            if (formats.get(i).equals(selected)) {
                return i + 1; // 0 = OFF
            }
        }
        return 0;
    }

    @OptIn(markerClass = UnstableApi.class)
    public static List<Format> getAvailableSubtitleFormats(DefaultTrackSelector trackSelector) {
        List<Format> formats = new ArrayList<>();

        // The mapped track info can be null before tracks are mapped, and then the list stays
        // empty.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
                if (info.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                    TrackGroupArray trackGroups = info.getTrackGroups(renderer);

                    for (int group = 0; group < trackGroups.length; group++) {
                        TrackGroup trackGroup = trackGroups.get(group);
                        for (int i = 0; i < trackGroup.length; i++) {
                            Format format = trackGroup.getFormat(i);
                            // Only labelled tracks, the ones the caption choices list, so a
                            // choice's position is its index here plus one.
                            if (format.label != null) {
                                formats.add(format);
                            }
                        }
                    }
                }
            }
        }

        return formats;
    }

    @OptIn(markerClass = UnstableApi.class)
    public static void selectSubtitle(DefaultTrackSelector trackSelector, Format formatToSelect) {
        // No mapping means there is nothing to select against, so the call changes nothing.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) 
            return;

        for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
            if (info.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = info.getTrackGroups(renderer);
                // If null, turn subtitles off
                if (formatToSelect == null) {
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .clearSelectionOverrides(renderer)
                            .setRendererDisabled(renderer, true)
                            .build()
                    );
                    return;
                }

                // Otherwise, find matching format
                for (int group = 0; group < trackGroups.length; group++) {
                    TrackGroup trackGroup = trackGroups.get(group);
                    for (int trackIdx = 0; trackIdx < trackGroup.length; trackIdx++) {
                            Format fmt = trackGroup.getFormat(trackIdx);
                        if (fmt.equals(formatToSelect)) 
                            {
                            DefaultTrackSelector.SelectionOverride selectionOverride =
                                new DefaultTrackSelector.SelectionOverride(group, trackIdx);
                            trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                    .setRendererDisabled(renderer, false)
                                    .setSelectionOverride(renderer, trackGroups, selectionOverride)
                                    .build());
                            return;
                        }
                    }
                }
            }
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public static int getCurrentSubtitleIndex(DefaultTrackSelector trackSelector, List<Format> formats) {
        MappingTrackSelector.MappedTrackInfo info =
                trackSelector.getCurrentMappedTrackInfo();
        if (info == null)
            return 0;

        for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
            if (info.getRendererType(renderer) != C.TRACK_TYPE_TEXT)
                continue;

            TrackGroupArray trackGroups = info.getTrackGroups(renderer);
            DefaultTrackSelector.SelectionOverride override =
                    trackSelector.getParameters()
                            .getSelectionOverride(renderer, trackGroups);

            if (override != null) {
                TrackGroup group = trackGroups.get(override.groupIndex);
                // Overrides set by selectSubtitle hold exactly one track, so the first entry is
                // the chosen one.
                int formatIndex = override.tracks[0];
                Format current = group.getFormat(formatIndex);

                for (int i = 0; i < formats.size(); i++) {
                    if (formats.get(i).equals(current)) {
                        return i + 1; // 0 = OFF
                    }
                }
            }
        }
        return 0;
    }

    @OptIn(markerClass = UnstableApi.class)
    public static boolean isSubtitleTrackSelected(DefaultTrackSelector trackSelector) {
        // Returns true only if a text renderer has an explicit override. A text track picked
        // automatically by the selector without an override counts as not selected.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) 
            return false;

        for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
            if (info.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = info.getTrackGroups(renderer);
                // Check if there is an explicit track override for this renderer
                DefaultTrackSelector.SelectionOverride selectionOverride =
                        trackSelector.getParameters().getSelectionOverride(renderer, trackGroups);

                if (selectionOverride != null)
                    return true;
            }
        }

        return false;
    }

    @OptIn(markerClass = UnstableApi.class)
    public static void setSubtitleBottomOffset(SubtitleView subtitleView, int bottomOffsetPx) {
        if (subtitleView == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = subtitleView.getLayoutParams();
        // The bottom margin is applied only when the view sits in a FrameLayout. With other layout
        // params the call does nothing. setLayoutParams is called again so the new margin takes
        // effect in layout.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.bottomMargin = bottomOffsetPx;
            subtitleView.setLayoutParams(lp);
        }
    }

    /**
     * DatePicker months are 0-based like Calendar months, so the date can be passed to
     * Calendar.set without adjustment.
     */
    public static boolean isOlderThan(DatePicker birthDate, int years) {
        int year = birthDate.getYear();
        int month = birthDate.getMonth();
        int day = birthDate.getDayOfMonth();

        Calendar dob = Calendar.getInstance();
        dob.set(year, month, day);

        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // The year difference overstates the age until the birthday has been reached this year.
        // For example, a difference of 18 with a birth month later than the current month gives an
        // age of 17, so isOlderThan(picker, 18) returns false.
        if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (dob.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                        dob.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age >= years;
    }
}
