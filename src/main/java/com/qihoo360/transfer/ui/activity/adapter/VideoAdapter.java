/*
 * Binds video entries into rows with a display name, a formatted size, a thumbnail taken from the
 * video file and a check control. Taps on the check container go to CardCheckClickListener, which
 * reads the card from the container's tag. The class has no getView of its own and relies on the
 * base adapter for row creation.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.View;

import com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.fragment.VideoFragment;
import com.qihoo360.transfer.util.FileUtils2;

public final class VideoAdapter extends BusinessCardBaseAdapter {
	private VideoFragment fragment;
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public VideoAdapter(Context context, VideoFragment fragment) {
		super(context);
		this.fragment = fragment;
		this.thumbWidth = (int) context.getResources().getDimension(
				R.dimen.gallery_adapter_0a0006);
		// Both sizes come from the same dimension resource, so video thumbnails are requested
		// square.
		this.thumbHeight = (int) context.getResources().getDimension(
				R.dimen.gallery_adapter_0a0006);
	}

	@Override
	public void bindView(int position, final CardViewHolder holder) {
		MediaEntry card = getCard(position);
		// Only VideoCard entries are bound; other entry types leave the row's views untouched.
		if (card instanceof VideoCard) {
			VideoCard video = (VideoCard) card;
			holder.nameText.setText(video.displayName);
			String formatSize = FileUtils2.formatSize(video.size);
			holder.sizeText.setText(formatSize);
			holder.thumbnail.loadThumbnail(video.path, this.fragment.getActivity(), this.thumbWidth, this.thumbHeight);
			holder.checkImage
					.setImageResource(card.isSelected() ? R.drawable.explorer_blue_selected
							: R.drawable.explorer_blue_unselected);
			holder.checkImage.setTag(card);
			// Unlike the ringtone rows, video rows show the arrow image, and the check container
			// rather than the icon receives taps.
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.checkContainer.setTag(card);
			holder.checkContainer.setOnClickListener(new CardCheckClickListener(this));
		}
	}

}
