/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout), which no registry here serves.
 * Remembers which rows of a RecyclerSwipeAdapter are open, and opens or closes their SwipeLayouts
 * as they are bound.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter mAdapter;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();
    private Attributes.Mode mMode = Attributes.Mode.Single;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter adapter) {
        mAdapter = adapter;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
    }

    public void bindView(View view, final int position) {
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        Object tag = swipeLayout.getTag(swipeLayout.getId());
        if (tag == null) {
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                public void onStartOpen(SwipeLayout layout) {
                    if (mMode == Attributes.Mode.Single) {
                        closeAllExcept(layout);
                    }
                }

                public void onOpen(SwipeLayout layout) {
                    mOpenPositions.add((Integer) layout.getTag(layout.getId()));
                }

                public void onStartClose(SwipeLayout layout) {
                }

                public void onClose(SwipeLayout layout) {
                    mOpenPositions.remove(layout.getTag(layout.getId()));
                }

                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });
        }
        swipeLayout.setTag(swipeLayout.getId(), position);
        mShownLayouts.add(swipeLayout);
        if (mOpenPositions.contains(position)) {
            swipeLayout.open();
        } else {
            swipeLayout.close();
        }
    }

    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mAdapter.notifyDataSetChanged();
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : mShownLayouts) {
            layout.close();
        }
    }

    private void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : mShownLayouts) {
            if (layout != keep) {
                layout.close();
            }
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }
}
