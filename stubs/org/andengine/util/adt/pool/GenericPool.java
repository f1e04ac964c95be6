// Stand-in for the engine: reuses recycled items before allocating new ones.
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
    private final ArrayList<T> mAvailableItems = new ArrayList<T>();

    protected abstract T onAllocatePoolItem();

    protected abstract void onHandleObtainItem(T pItem);

    protected abstract void onHandleRecycleItem(T pItem);

    public T obtainPoolItem() {
        final T item = mAvailableItems.isEmpty() ? onAllocatePoolItem() : mAvailableItems.remove(mAvailableItems.size() - 1);
        onHandleObtainItem(item);
        return item;
    }

    /**
     * A null item is accepted here, while the engine throws IllegalArgumentException.
     */
    public void recyclePoolItem(final T pItem) {
        onHandleRecycleItem(pItem);
        mAvailableItems.add(pItem);
    }
}
