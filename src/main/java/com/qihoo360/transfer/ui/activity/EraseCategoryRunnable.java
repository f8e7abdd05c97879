/*
 * Advances the category check chain once a category is done. Each case calls
 * activity.checkCategory with the next category, and the App case ends the chain with
 * finishLoading. Starting from Document, as DocumentEraseRunnable does, the mapping visits nine
 * categories.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.TransferCategory;

final class EraseCategoryRunnable implements Runnable {

    final TransferEraseActivity activity;

    private final TransferCategory category;

    EraseCategoryRunnable(TransferEraseActivity activity,
            TransferCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void run() {
        // 检查顺序：文档、音频、视频、图片、其他、通话记录、联系人、短信、应用

        switch (category) {
            // App is the last category, so loading finishes only here.
            case App:
                activity.finishLoading();
                break;
            case Sms:
                activity.checkCategory(TransferCategory.App);
                break;
            case Contact:
                activity.checkCategory(TransferCategory.Sms);
                break;
            case Calllog:
                activity.checkCategory(TransferCategory.Contact);
                break;
            case Image:
                activity.checkCategory(TransferCategory.Other);
                break;
            case Video:
                activity.checkCategory(TransferCategory.Image);
                break;
            case Audio:
                activity.checkCategory(TransferCategory.Video);
                break;
            case Document:
                activity.checkCategory(TransferCategory.Audio);
                break;
            case Other:
                activity.checkCategory(TransferCategory.Calllog);
                break;
            // Any other category value stops the chain without calling finishLoading.
            default:
                break;
        }
    }
}
