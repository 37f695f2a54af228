/*
 * Data-binding mapper that has no layouts of its own. collectDependencies hands lookups to the
 * base adapters mapper, and the only BR id it names is 0, as "_all". Both getDataBinder overloads
 * always return null. They throw only when tagCheckArray marks the layout and the view has no tag,
 * which cannot happen while that array stays empty.
 */
package com.brimemex.cloudgame.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name; SparseArray.get returns null for every other id.
        return BrIds.brIdNames.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (tagCheckArray.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array, or any layout not flagged in tagCheckArray, returns null before
        // any view is read.
        if (views == null || views.length == 0 || tagCheckArray.get(layoutId) <= 0) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
        // layoutIdMap is empty, so every tag, including null, resolves to 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Created empty and never filled, so get(layoutId) returns the default 0 for every id.
     */
    private static final SparseIntArray tagCheckArray = new SparseIntArray(0);

    private static class BrIds {
        static final SparseArray<String> brIdNames = new SparseArray<String>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
    }
}
