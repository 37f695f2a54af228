/*
 * Finds web and email addresses in text and turns each into a clickable span that reports the link
 * to a callback instead of opening it. addLinks clears existing URLSpans and gathers regex matches
 * for each requested mask bit through collectMatches, which filters and normalizes every match.
 * sortAndRemoveOverlaps then keeps one match per overlapping region before applyLinkSpan attaches
 * the spans. addLinksToView wraps this for a TextView: it copies non-spannable text and switches
 * the view to link movement so taps reach the spans.
 */
package com.evdavan.sdk.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkifyUtil {

    public static final Linkify.MatchFilter atSignFilter;
    public static final Linkify.MatchFilter digitsFilter;
    public static final Linkify.TransformFilter digitsOnlyTransform;

    static {
        // Rejects matches that directly follow an '@'
        atSignFilter = new Linkify.MatchFilter() {
            public final boolean acceptMatch(CharSequence chars, int start, int end) {
                if(start == 0) {
                    return true;
                } else {
                    return chars.charAt(start - 1) != '@';
                }
            }
        };
        // Accepts matches containing at least five digits
        digitsFilter = new Linkify.MatchFilter() {
            public final boolean acceptMatch(CharSequence text, int start, int end) {
                // Counts digits across the match and returns as soon as the fifth one appears, so
                // "12-34-5" passes and "1234" fails.
                int count = 0;
                for(int i = start; i < end; i++)
                    if(Character.isDigit(text.charAt(i)) && ++count >= 5)
                        return true;

                return false;
            }

        };
        // Builds the link from the match's digits and '+' signs only, via
        // Patterns.digitsAndPlusOnly, and ignores the string argument.
        digitsOnlyTransform = new Linkify.TransformFilter() {
            public final String transformUrl(Matcher matcher, String s) {
                return Patterns.digitsAndPlusOnly(matcher);
            }
        };
    }

    private static final String normalizeUrl(String url, String[] schemes, Matcher matcher, Linkify.TransformFilter transformFilter) {
        if(transformFilter != null)
            url = transformFilter.transformUrl(matcher, url);
        boolean addPrefix = true;
        int i;
        for(i = 0; i < schemes.length; i++)
            if(url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                addPrefix = false;
                // A case-insensitive hit that differs in case has its prefix replaced; the first
                // matching scheme wins.
                if(!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length()))
                    url = schemes[i] + url.substring(schemes[i].length());
                break;
            }

        if(addPrefix)
            url = schemes[0] + url;
        return url;
    }

    /**
     * Installs LinkMovementMethod only when the view allows clickable links and doesn't already
     * use it, so an existing instance is kept.
     */
    private static final void enableLinkMovement(TextView textView) {
        android.text.method.MovementMethod movementMethod = textView.getMovementMethod();
        if((movementMethod == null || !(movementMethod instanceof android.text.method.LinkMovementMethod)) && textView.getLinksClickable())
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    private static final void applyLinkSpan(final String url, int start, int end, Spannable spannable, final LinkClickListener listener) {
        // Overriding onClick hands the click to the listener instead of the default URLSpan
        // handling, so the listener must be non-null by the time a link is tapped.
        URLSpan span = new URLSpan(url) {
            public void onClick(View view) {
                listener.onLinkClick(url);
            }
        };
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not extend the
        // link.
        spannable.setSpan(span, start, end, 33);
    }

    private static final void sortAndRemoveOverlaps(ArrayList<UrlMatch> matches) {
        Collections.sort(matches, new Comparator() {

            @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
            public final boolean equals(Object obj) {
                return false;
            }

            // Orders by start ascending and, for equal starts, by end descending, so of two
            // matches that begin together the longer comes first.
            private int compareMatches(UrlMatch o1, UrlMatch o2) {
                int result = 0;
                if(o1.start < o2.start)
                    result = -1;
                else
                if(o1.start > o2.start)
                    result = 1;
                else
                if(o1.end < o2.end)
                    result = 1;
                else
                if(o1.end > o2.end)
                    result = -1;
                return result;
            }

            public int compare(Object o1, Object o2) {
                return compareMatches((UrlMatch)o1, (UrlMatch)o2);
            }
        });
        int size = matches.size();
        int i = 0;
        // Compares each match with the next one; after a removal i stays put, so the surviving
        // match is checked against the following one. For example, [0,20) and [5,10) drops [5,10)
        // as contained, and [0,10) and [5,30) drops [0,10) as shorter. Two partial overlaps of
        // equal length leave which at -1, and both are kept.
        while(i < size - 1) {
            UrlMatch firstMatch = matches.get(i);
            UrlMatch secondMatch = matches.get(i + 1);
            // Of two overlapping matches, drop the one that is contained or shorter
            int which = -1;
            if(firstMatch.start <= secondMatch.start && firstMatch .end > secondMatch.start) {
                if(secondMatch.end <= firstMatch.end || firstMatch.end - firstMatch.start > secondMatch.end - secondMatch.start)
                    which = 0;
                else if(firstMatch.end - firstMatch.start < secondMatch.end - secondMatch.start)
                    which = 1;
            }
            if(which != -1) {
                // which 0 removes the second entry (i+1); which 1 removes the first (i).
                matches.remove(i + (1 - which));
                size--;
            } else {
                i++;
            }
        }
    }

    private static final void collectMatches(ArrayList<UrlMatch> matches, Spannable text, Pattern pattern, String[] schemes, Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        Matcher matcher = pattern.matcher(text);
        while(matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Rejected matches are skipped entirely; start and end stay as raw text positions, and
            // only the url is normalized.
            if(matchFilter != null && !matchFilter.acceptMatch(text, start, end))
                continue;
            UrlMatch urlMatch = new UrlMatch();
            urlMatch.url = normalizeUrl(matcher.group(0), schemes, matcher, transformFilter);
            urlMatch.start = start;
            urlMatch.end = end;
            matches.add(urlMatch);
        }
    }

    /**
     * Returns false without touching spans when mask is 0; otherwise every existing URLSpan is
     * removed first, even if no new match is found. Bit 1 selects web URLs and bit 2 selects email
     * addresses. Both kinds share one list, so a URL found inside an email address is settled by
     * the overlap pass.
     */
    public static final boolean addLinks(Spannable text, int mask, LinkClickListener listener) {
        if(mask == 0)
            return false;
        URLSpan oldSpans[] = text.getSpans(0, text.length(), URLSpan.class);
        for(int i = oldSpans.length - 1; i >= 0; i--)
            text.removeSpan(oldSpans[i]);

        ArrayList<UrlMatch> matches = new ArrayList<>();

        if((mask & 1) != 0)
            collectMatches(matches, text, Patterns.WEB_URL, new String[]{
                    "http://", "https://", "rtsp://"
            }, atSignFilter, null);
        if((mask & 2) != 0)
            collectMatches(matches, text, Patterns.EMAIL_ADDRESS, new String[]{
                    "mailto:"
            }, null, null);

        sortAndRemoveOverlaps(matches);
        if(matches.size() == 0)
            return false;
        UrlMatch match;
        // applyLinkSpan runs in the loop's update step, after next() has set match.
        for(Iterator<UrlMatch> iterator = matches.iterator(); iterator.hasNext(); applyLinkSpan(match.url, match.start, match.end, text, listener))
            match = iterator.next();

        return true;
    }

    public static interface LinkClickListener {

        void onLinkClick(String url);
    }

    /**
     * Spannable text is changed in place; other text is copied, and the copy is set back on the
     * view only when at least one link was added.
     */
    public static final boolean addLinksToView(TextView textView, int mask, LinkClickListener clickListener) {
        if(mask == 0)
            return false;
        CharSequence text = textView.getText();
        if(text instanceof Spannable) {
            if(addLinks((Spannable)text, mask, clickListener)) {
                enableLinkMovement(textView);
                return true;
            }
        } else {
            SpannableString spannableString = SpannableString.valueOf(text);
            if(addLinks(spannableString, mask, clickListener)) {
                enableLinkMovement(textView);
                textView.setText(spannableString);
                return true;
            }
        }
        return false;
    }
}
