/*
 * Shows ringtone files as rows with a title, a formatted size and a check icon. getView inflates a
 * row or reuses the holder tagged on a recycled one, then always delegates to bindView. Check taps
 * are handled by CardCheckClickListener, which gets the card from the icon's tag.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.contact.model.FileItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.ui.activity.fragment.RingtoneFragment;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;
import com.qihoo360.transfer.util.FileUtils2;

public final class RingtoneAdapter extends BusinessCardBaseAdapter {
	private RingtoneFragment fragment;
	/**
	 * Read from the same dimension resources as the gallery thumbnails.
	 */
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public RingtoneAdapter(Context context, RingtoneFragment fragment) {
		super(context);
		this.fragment = fragment;
		this.thumbWidth = (int) context.getResources().getDimension(
				R.dimen.gallery_adapter_0a0006);
		this.thumbHeight = (int) context.getResources().getDimension(
				R.dimen.gallery_adapter_0a0007);
	}

	@Override
	public void bindView(int position, final CardViewHolder holder) {
		// Only FileItem entries are bound; rows for other entry types are left as they are.
		MediaEntry card = getCard(position);
		if (card instanceof FileItem) {
			FileItem music = (FileItem) card;
			holder.nameText.setText(music.title);

			String formatSize = FileUtils2.formatSize(music.getSize());
			holder.sizeText.setText(formatSize);
			// The thumbnail view exists in the layout but is hidden for ringtones.
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkImage
					.setImageResource(card.isSelected() ? R.drawable.explorer_blue_selected
							: R.drawable.explorer_blue_unselected);
			holder.checkImage.setTag(card);
			holder.checkImage.setOnClickListener(new CardCheckClickListener(
					this));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CardViewHolder holder;
		// Rows made here have no arrow view or check container, so only the holder fields set
		// below may be used for them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ringtone_adapter_030044,
					null);
			holder = new CardViewHolder();

			holder.thumbnail = (AsynLoadImageView) convertView
					.findViewById(R.id.gallery_img);

			holder.nameText = (TextView) convertView.findViewById(R.id.gallery_title);
			holder.sizeText = (TextView) convertView.findViewById(R.id.pic_count);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.category_img_select);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}
}
