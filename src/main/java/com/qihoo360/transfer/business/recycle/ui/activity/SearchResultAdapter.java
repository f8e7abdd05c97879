/*
 * Filters RecycleApi.models by a typed key and shows up to 20 matches with the matched characters
 * colored red. filter rebuilds the activity's shared searchResults list. Each match is a copy of a
 * ModelDetail whose extras hold the positions to highlight, or -1 for a brand-level match.
 * Matching tries pinyin first, then an alias substring, then the brand name, then the brand
 * initials, and skips any result whose alias repeats one already added. When nothing matches, a
 * placeholder with count -1 and no extras is added, which getView draws fully red and disabled.
 * Callers run filter and then notifyDataSetChanged.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelDetail;
import com.qihoo360.transfer.business.recycle.util.IntListComparator;
import com.qihoo360.transfer.business.recycle.util.PinyinUtil;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: SearchResultAdapter
 * @Description: 搜索结果列表适配器
 */
final class SearchResultAdapter extends BaseAdapter {

    /**
     * 按关键字过滤机型，结果保存到搜索结果列表
     * 
     * @param key
     */
    public final void filter(String key) {
        // searchResults is shared with the activity and cleared on every call, so results from an
        // earlier key never mix in.
        activity.searchResults.clear();
        // The key is normalized by lowercasing, trimming and removing all spaces. For example, "
        // Note 9 " becomes "note9".
        String ckey = key.toLowerCase().trim().replace(" ", "");
        if (!TextUtils.isEmpty(ckey)) { // 搜索字符串非空
            // keyPinyin, produced by PinyinUtil.toPinyinInitials, is the form compared with each
            // model's pinyin, initials and brandInitials fields.
            String keyPinyin = PinyinUtil.toPinyinInitials(ckey);
            for (ModelDetail model : (List<ModelDetail>) RecycleApi.models) {
                // Highlight positions are collected on the copy tmp, while the shared model is
                // only read.
                ModelDetail tmp = new ModelDetail(model);
                // A model whose initials are shorter than keyPinyin is skipped entirely, including
                // the alias and brand checks below.
                if (keyPinyin.length() <= model.initials.length()) {
                    // 判定当前状态为从头开始匹配
                    boolean first = true;
                    // 记录没有匹配上的位置
                    int no = 0;
                    // While first is true, each key character is compared at the same index of
                    // model.pinyin and its index is recorded on a match. For example, key "hw"
                    // against pinyin "hwp" records 0 and 1.
                    for (int i = 0; i < keyPinyin.length()
                            && model.pinyin.length() >= i; i++) {
                        // After a mismatch, each later pass searches for the same remaining key
                        // again from the last recorded position, and adds positions only if it
                        // occurs there.
                        if (!first) {
                            // 上次匹配失败，寻找新的匹配位置
                            int last = 0;
                            // 获取之前最后一个匹配的位置
                            if (tmp.extras.size() > 0) {
                                last = (Integer) tmp.extras.get(tmp.extras.size() - 1);
                            }
                            // 搜索子字符串
                            String findPy = keyPinyin.substring(no);
                            // 搜索子字符串在型号关键字的高亮位置
                            int index = tmp.pinyin.indexOf(findPy, last);
                            if (index >= 0) {
                                // 完成新一轮匹配,记录高亮显示的位置
                                for (int j = 0; j < findPy.length(); j++) {
                                    tmp.extras.add(index + j);
                                }
                            }
                        } else if (model.pinyin.charAt(i) == keyPinyin.charAt(i)) {
                            // 字符相同，则记录一下位置
                            tmp.extras.add(i);
                        } else {
                            // 记录未匹配上的第一个字符的位置
                            no = tmp.extras.size();
                            // 切换为非首字符开头匹配
                            first = false;
                            // 获取之前最后一个匹配的位置
                            int last = 0;
                            // On the first mismatch, no is the number of key characters matched so
                            // far. Example: key "hx" on pinyin "hwx" records 0, then mismatches
                            // with no = 1, findPy = "x" and last = 0; indexOf returns 2, so extras
                            // becomes 0, 2.
                            if (tmp.extras.size() > 0) {
                                last = (Integer) tmp.extras
                                    .get(tmp.extras.size() - 1);
                            }
                            // 搜索子字符串
                            String findPy = keyPinyin.substring(no);
                            // 搜索子字符串在机型关键字的高亮位置
                            int index = tmp.pinyin.indexOf(findPy, last);
                            if (index >= 0) {
                                // 完成新一轮匹配,记录高亮显示的位置
                                for (int j = 0; j < findPy.length(); j++) {
                                    tmp.extras.add(index + j);
                                }
                            }
                        }
                    }

                    // 以名称进行匹配
                    int index = tmp.alias.indexOf(ckey);
                    // An alias substring match replaces the pinyin positions. For example, ckey
                    // "e9" in alias "note9" is found at index 3, so extras becomes 3, 4.
                    if (index >= 0) {
                        // 清除以前找到的字符
                        tmp.extras.clear();
                        // 直接高亮名称匹配
                        int count = ckey.length();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                tmp.extras.add(index + i);
                            }
                        } else {
                            // 记录一下高亮显示的位置
                            tmp.extras.add(index);
                        }
                    }

                    // 以品牌名称匹配
                    if (tmp.extras.size() <= 0 && !TextUtils.isEmpty(model.brandName)) {
                        // The brand-name and brand-initials checks run only when nothing has
                        // matched yet. They add the single marker -1, which getView treats as a
                        // whole-item match with no per-character highlight.
                        index = model.brandName.indexOf(ckey);
                        if (index >= 0) {
                            // 匹配所有字符
                            tmp.extras.add(-1);
                        }
                    }

                    // 以品牌拼音进行匹配
                    if (tmp.extras.size() <= 0 && !TextUtils.isEmpty(model.brandInitials)) {
                        index = model.brandInitials.indexOf(keyPinyin);
                        if (index >= 0) {
                            // 匹配所有字符
                            tmp.extras.add(-1);
                        }
                    }
                }

                // 以下机型名称匹配的项进行记录
                if (tmp.extras.size() > 0) {
                    // 查找是否已有相同别名的记录
                    boolean exist = false;
                    // Duplicates are detected by alias, ignoring case. The first model in
                    // RecycleApi.models order wins, and later models with the same alias are
                    // dropped.
                    for (ModelDetail added : (List<ModelDetail>) activity.searchResults) {
                        if (added.alias.toLowerCase().equalsIgnoreCase(tmp.alias.toLowerCase())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        activity.searchResults.add(tmp);
                    }
                }
            }

            // No matches gives the not-found placeholder, whose empty extras make getView draw it
            // as a disabled red message. Otherwise the list is sorted with IntListComparator
            // before it is trimmed.
            if (activity.searchResults.size() == 0) {
                ModelDetail md = new ModelDetail();
                md.alias = activity.getResources().getString(R.string.search_result_adapter_0b0139);
                md.count = -1;
                // 没有找到任何匹配项
                activity.searchResults.add(md);
            } else {
                // 对搜索结果排序
                IntListComparator sc = new IntListComparator();
                Collections.sort(activity.searchResults, sc);
            }

            //只显示20条搜索结果
            if (activity.searchResults.size() > 0 && activity.searchResults.size() <= 20) {
                // Only the first 20 sorted entries are shown.
                results = activity.searchResults;
            } else if (activity.searchResults.size() > 20) {
                // subList returns a view backed by searchResults, not a copy, so the shared list
                // and results stay linked until the next filter call.
                results = activity.searchResults.subList(0, 20);
            } else {
                ModelDetail md = new ModelDetail();
                md.alias = activity.getResources().getString(R.string.search_result_adapter_0b0139);
                md.count = -1;
                // 没有找到任何匹配项
                activity.searchResults.add(md);
                results = activity.searchResults;
            }
        } else {
            // A key that normalizes to empty, such as one made only of spaces, shows the not-found
            // placeholder.
            ModelDetail md = new ModelDetail();
            md.alias = activity.getResources().getString(R.string.search_result_adapter_0b0139);
            md.count = -1;
            // 没有找到任何匹配项
            activity.searchResults.add(md);
            results = activity.searchResults;
        }
    }

    /**
     * 
     * @return
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // Before the first filter call, results is null and the list is empty.
        return results == null ? 0 : results.size();
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return results == null ? null : results.get(position);
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder holder;
        if (convertView == null) {
            holder = new SearchItemViewHolder(this);
            convertView = mInflater.inflate(R.layout.search_result_adapter_03005f, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemViewHolder) convertView.getTag();
        }

        SpannableStringBuilder spannee = null;
        ModelDetail md = results.get(position);
        // Matched models carry highlight positions; the not-found placeholder has none.
        if (md.extras.size() > 0) {
            // 正常的机型

            // 将匹配的字符标为红色
            String skey = md.alias;
            List<Integer> dd = md.extras;
            spannee = new SpannableStringBuilder(skey);
            for (Integer ii : dd) {
                // The loop stops at the first position outside the alias or at the -1 brand
                // marker, so entries after that one are not highlighted.
                if (ii.intValue() >= skey.length() || ii.intValue() == -1) {
                    // 超出范围或全字符匹配
                    break;
                }
                // Each recorded position colors exactly one character, from index ii to ii + 1.
                spannee.setSpan(new ForegroundColorSpan(0xFFFF0000), ii.intValue(),
                    ii.intValue() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 可点击
            convertView.setEnabled(true);
        } else {
            // 没有找到任何匹配项
            spannee = new SpannableStringBuilder(md.alias);
            spannee.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, md.alias.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A disabled row does not deliver taps, so the placeholder cannot start the assessment
            // flow.
            convertView.setEnabled(false);
        }

        holder.title.setText(spannee);

        // A new listener is attached on every bind so that a recycled view reports this row's
        // ModelDetail instead of the one it showed before.
        convertView.setOnClickListener(new SearchResultClickListener(this, md));

        return convertView;
    }

    /** 搜索结果集合 */
    private List<ModelDetail> results = null;
    private LayoutInflater mInflater;
    final AssessmentSearchActivity activity;

    public SearchResultAdapter(AssessmentSearchActivity a, Context context) {
        super();
        activity = a;
        mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

}
