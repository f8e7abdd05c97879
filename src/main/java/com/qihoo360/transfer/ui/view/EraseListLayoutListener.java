/*
 * Fills nine category rows of an EraseListView in one pass: app, SMS, contact, call log, image,
 * video, audio, document and other. For each row it finds the row by id in the list view, sets the
 * category label, the hint label and the icon from string and drawable resources, and stores the
 * row and its count TextView as fields of the list view. Every row is expected to hold the same
 * four child ids. These are erase_list_item_category_textview, erase_list_item_hint_textview,
 * erase_list_item_count_textview and iconview. The row fields it assigns are the ones the row hide
 * listeners read when their animations end.
 */
package com.qihoo360.transfer.ui.view;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

/**
 * On the first global layout, finds each category row, fills its two labels and icon, keeps its
 * count text, then marks the list initialised.
 */
final class EraseListLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    EraseListLayoutListener(EraseListView eraseListView)
    {
        super();
        view = eraseListView;
    }

    /**
     * Runs during layout on the UI thread. Each lookup must succeed: a missing row or child id
     * leads to a NullPointerException before mIsInit is set.
     */
    public void onGlobalLayout()
    {
        // Fetched once and reused for all eighteen string lookups below, two per row.
        Resources res = view.getResources();
        // Children are searched within their own row rather than the whole list view, because all
        // rows reuse the same child ids and a search from the list view would return the first
        // match.
        view.mAppItemView = (LinearLayout)view.findViewById(R.id.app_item);
        ((TextView)view.mAppItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.erase_app_item_title));
        ((TextView)view.mAppItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_app_item_hint));
        // The count view is only kept as a field here; this listener writes no count text itself.
        view.mAppCountTextView = (TextView)view.mAppItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mAppItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_app_msg);
        // The SMS, contact, call log, image, video and audio rows take their category labels from
        // the shared title_ strings. The app, document and other rows use erase_ strings of their
        // own.
        view.mSmsItemView = (LinearLayout)view.findViewById(R.id.sms_item);
        ((TextView)view.mSmsItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_sms));
        ((TextView)view.mSmsItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_sms_item_hint));
        view.mSmsCountTextView = (TextView)view.mSmsItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mSmsItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_sms_msg);
        // The contact row follows the same four steps: label, hint, count view, icon.
        view.mContactItemView = (LinearLayout)view.findViewById(R.id.contact_item);
        ((TextView)view.mContactItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_contact));
        ((TextView)view.mContactItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_contact_item_hint));
        view.mContactCountTextView = (TextView)view.mContactItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mContactItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_contact_msg);
        // The call log row follows the same four steps, with the erase_calllog strings for the
        // hint.
        view.mCalllogItemView = (LinearLayout)view.findViewById(R.id.calllog_item);
        ((TextView)view.mCalllogItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_calllog));
        ((TextView)view.mCalllogItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_calllog_item_hint));
        view.mCalllogCountTextView = (TextView)view.mCalllogItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mCalllogItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_calllog_msg);
        // The image row's icon is erase_pic_msg; its strings follow the same pattern as the other
        // rows.
        view.mImageItemView = (LinearLayout)view.findViewById(R.id.image_item);
        ((TextView)view.mImageItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_image));
        ((TextView)view.mImageItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_image_item_hint));
        view.mImageCountTextView = (TextView)view.mImageItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mImageItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_pic_msg);
        // The video row follows the same four steps as the rows above.
        view.mVideoItemView = (LinearLayout)view.findViewById(R.id.video_item);
        ((TextView)view.mVideoItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_video));
        ((TextView)view.mVideoItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_video_item_hint));
        view.mVideoCountTextView = (TextView)view.mVideoItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mVideoItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_video_msg);
        // The audio row's label comes from title_music and its icon is erase_luyin_msg.
        view.mAudioItemView = (LinearLayout)view.findViewById(R.id.audio_item);
        ((TextView)view.mAudioItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.title_music));
        ((TextView)view.mAudioItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_audio_item_hint));
        view.mAudioCountTextView = (TextView)view.mAudioItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mAudioItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_luyin_msg);
        // The document row, like the app row, takes its category label from a dedicated erase_
        // title string.
        view.mDocumentItemView = (LinearLayout)view.findViewById(R.id.document_item);
        ((TextView)view.mDocumentItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.erase_document_item_title));
        ((TextView)view.mDocumentItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_document_item_hint));
        view.mDocumentCountTextView = (TextView)view.mDocumentItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mDocumentItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_doc_msg);
        // The last row, other, uses the erase_sd_msg icon.
        view.mOtherItemView = (LinearLayout)view.findViewById(R.id.other_item);
        ((TextView)view.mOtherItemView.findViewById(R.id.erase_list_item_category_textview)).setText(res.getString(R.string.erase_other_item_title));
        ((TextView)view.mOtherItemView.findViewById(R.id.erase_list_item_hint_textview)).setText(res.getString(R.string.erase_other_item_hint));
        view.mOtherCountTextView = (TextView)view.mOtherItemView.findViewById(R.id.erase_list_item_count_textview);
        ((ImageView)view.mOtherItemView.findViewById(R.id.iconview)).setImageResource(R.drawable.erase_sd_msg);
        // Removed before the list is marked initialised, so later layouts don't refill the rows.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Set last, so a true value means every row and count field above has been assigned.
        view.mIsInit = true;
    }

    final EraseListView view;
}
