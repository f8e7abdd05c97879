/*
 * Shows DocumentItem entries as XUIListViewAppItem rows. Each row has a name, falling back to the
 * on-disk file name; the size of the file at the item's path; a check icon; and a type icon. The
 * type icon is chosen by the category that TransferFileUtils derives from the path, then by
 * extension for DOCUMENT and UNKNOWN files. bindView fills a holder for the base layout path, but
 * getView is overridden.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;

public final class FileAdapter extends BusinessCardBaseAdapter {
    /**
     * Holds the same context as the base class field, which it hides.
     */
    private Context context = null;

    public FileAdapter(Context c) {
        super(c);
        context = c;
    }

    @Override
    public final void bindView(int pos, CardViewHolder holder) {
        MediaEntry entry = getCard(pos);
        if(entry instanceof DocumentItem){
            DocumentItem document = (DocumentItem)entry;
            holder.nameText.setText(document.getName());
            // The holder path shows the entry's stored size, while getView shows the on-disk
            // length; the two may differ.
            String size = FileUtils2.formatSize(document.getSize());
            holder.sizeText.setText(size);
            holder.thumbnail.setImageResource(R.drawable.explorer_gallery_load);
            holder.checkImage.setImageResource(entry.isSelected() ? R.drawable.explorer_blue_selected : R.drawable.explorer_blue_unselected);
            holder.checkImage.setTag(entry);
            holder.checkImage.setOnClickListener(new CardCheckClickListener(this));
        }
    }

    @Override
    public final View getView(int pos, View old, ViewGroup parent) {
        // Assumes every item is a DocumentItem; getCard gives null for out-of-range positions.
        DocumentItem file = (DocumentItem) getCard(pos);
        XUIListViewAppItem view;
        if (old == null) {
            view = new XUIListViewAppItem(context);
        } else {
            view = (XUIListViewAppItem) old;
        }
        String text = file.getName();
        File diskFile = new File(file.getPath());
        if(TextUtils.isEmpty(text) && diskFile.exists()){
            text = diskFile.getName();
        }
        view.setTitle(text);
        // File.length returns 0 for a missing file, so a row for a missing file shows a zero size.
        view.setSubtitle(FileUtils2.formatFileSize(diskFile.length()));
        view.setRightIconResource(file.isSelected() ? R.drawable.explorer_blue_selected : R.drawable.explorer_blue_unselected);
        // A failure while hiding the arrow is ignored so the row still renders.
        try{
            view.hideArrow();
        }catch(Exception e){
        }
        // The path decides the category; each listed category has its own icon, and any category
        // not listed gets the generic one.
        FileCategory fileCategory = TransferFileUtils.getCategoryByPath(file.getPath());
        switch(fileCategory){
            case IMAGE:{
                int resId = R.drawable.other_file_icon_pic;
                view.setIconBackgroundResource(resId);
            }
            break;
            case AUDIO:{
                int resId = R.drawable.other_file_icon_music;
                view.setIconBackgroundResource(resId);
            }break;
            case VIDEO:{
                int resId = R.drawable.other_file_icon_video;
                view.setIconBackgroundResource(resId);
            }break;
            case APK:{
                int resId = R.drawable.other_file_icon_apk;
                view.setIconBackgroundResource(resId);
            }break;
            case DOCUMENT:{
                // The extension is lowercased before comparing, so "DOCX" becomes "docx" and gets
                // the word icon. The pairs doc/docx, ppt/pptx and xls/xlsx each share an icon. The
                // extension must be non-null.
                String extension = FileUtils2.getFileExtension(file.getName());
                if ("txt".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_txt;
                    view.setIconBackgroundResource(resId);
                } else if ("doc".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_word;
                    view.setIconBackgroundResource(resId);
                } else if ("docx".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_word;
                    view.setIconBackgroundResource(resId);
                } else if ("ppt".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_ppt;
                    view.setIconBackgroundResource(resId);
                } else if ("pptx".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_ppt;
                    view.setIconBackgroundResource(resId);
                } else if ("pdf".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_pdf;
                    view.setIconBackgroundResource(resId);
                } else if ("xls".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_exl;
                    view.setIconBackgroundResource(resId);
                } else if ("xlsx".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_exl;
                    view.setIconBackgroundResource(resId);
                } else {
                    int resId = R.drawable.other_file_icon_other;
                    view.setIconBackgroundResource(resId);
                }
            }break;
            // rar and zip share the same archive icon; any other unknown extension gets the
            // generic icon.
            case UNKNOWN: {
                String extension = FileUtils2.getFileExtension(file.getName());
                if ("rar".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_rar;
                    view.setIconBackgroundResource(resId);
                } else if ("zip".equals(extension.toLowerCase())) {
                    int resId = R.drawable.other_file_icon_rar;
                    view.setIconBackgroundResource(resId);
                } else {
                    int resId = R.drawable.other_file_icon_other;
                    view.setIconBackgroundResource(resId);
                }
            } break;
            default:{
                int resId = R.drawable.other_file_icon_other;
                view.setIconBackgroundResource(resId);
            }break;
        }
        return view;
    }

}
