/*
 * Joins plain and highlighted pieces with single spaces into one SpannableString, then colors and
 * bolds the highlighted pieces, each color given as a resource id. Span positions are found by
 * searching the joined text for each highlighted piece.
 */
package com.fenlevo.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.fenlevo.AppContext;
import com.fenlevo.receiptlottery.R;

/**
 * Use these methods to construct SpannableStrings with multiple colored/bold words.
 */
public class SpanUtils {

    public static SpannableString buildHighlightedText(int color, String preText, String highlightedText, String postText) {

        // A space follows each non-empty piece except postText, so an empty postText leaves a
        // trailing space: "Earn", "50", "" gives "Earn 50 ".
        final String fullText = preText + (TextUtils.isEmpty(preText) ? "" : " ") + highlightedText + (TextUtils.isEmpty(highlightedText) ? "" : " ") + postText;
        final SpannableString spannableString = new SpannableString(fullText);

        if (!TextUtils.isEmpty(highlightedText)) {
            // indexOf takes the first match, so the span lands on the highlighted piece only when
            // preText does not already contain it. "Earn", "50", "coins" gives "Earn 50 coins",
            // with color and bold on indexes 5 to 7.
            final int blueStartIndex = fullText.indexOf(highlightedText);
            final int blueStopIndex = blueStartIndex + highlightedText.length();
            // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge unstyled.
            spannableString.setSpan(new ForegroundColorSpan(AppContext.getResources().getColor(color)), blueStartIndex, blueStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), blueStartIndex, blueStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableString buildDefaultHighlightedText(String preText, String highlightedText, String postText) {
        // Same layout as buildHighlightedText, with the rl_blue color resource.
        return buildHighlightedText(R.color.rl_blue, preText, highlightedText, postText);
    }

    public static SpannableString buildTwoHighlightedText(int firstColor, int secondColor, String preText, String firstHighlightedText, String midText, String secondHighlightedText) {
        // Four pieces and no trailing text, so the second highlighted piece, when non-empty, ends
        // the string.
        final String fullText = preText + (TextUtils.isEmpty(preText) ? "" : " ") + firstHighlightedText + (TextUtils.isEmpty(firstHighlightedText) ? "" : " ") + midText + (TextUtils.isEmpty(midText) ? "" : " ") + secondHighlightedText;
        final SpannableString spannableString = new SpannableString(fullText);

        if (!TextUtils.isEmpty(firstHighlightedText)) {
            // As in buildHighlightedText, the first match is taken.
            final int firstStartIndex = fullText.indexOf(firstHighlightedText);
            final int firstStopIndex = firstStartIndex + firstHighlightedText.length();
            spannableString.setSpan(new ForegroundColorSpan(AppContext.getResources().getColor(firstColor)), firstStartIndex, firstStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), firstStartIndex, firstStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(secondHighlightedText)) {
            // The second part ends fullText, so its last occurrence is the part itself.
            final int secondStartIndex = fullText.lastIndexOf(secondHighlightedText);
            final int secondStopIndex = secondStartIndex + secondHighlightedText.length();
            spannableString.setSpan(new ForegroundColorSpan(AppContext.getResources().getColor(secondColor)), secondStartIndex, secondStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), secondStartIndex, secondStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

}
