/*
 * Builds the category list from two parallel resource arrays, names and ids, matched by index.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public final class CategoryList {

    public CategoryList(Context context) {
        categories = new ArrayList();
        String[] names = context.getResources().getStringArray(R.array.recycle_category_names);
        for (int i = 0; i < names.length; i++) {
            Category category = new Category(this, names[i]);
            categories.add(category);
        }
        // Ids are applied by position. Names past the end of the id array keep resource id 0, and
        // an id array longer than the names array makes get(i) throw.
        TypedArray resourceIds = context.getResources().obtainTypedArray(R.array.recycle_category_ids);
        for (int i = 0; i < resourceIds.length(); i++) {
            Category category = (Category) categories.get(i);
            category.setResourceId(resourceIds.getResourceId(i, 0));
        }
        // Android requires a TypedArray to be recycled once it has been read.
        resourceIds.recycle();
    }

    public final List getCategories() {
        return categories;
    }

    /**
     * This initializer runs before the constructor body despite its position, so the list built
     * there is kept.
     */
    private List categories = null;
}
