/*
 * Flattens a list of groups into RecyclerView rows: each group is one header row, followed by its
 * sub items while it is expanded. groupItemStatus keeps one expanded flag per group, at the same
 * index as dataTrees. getItemCount sums the rows, and getItemStatusByPosition walks the groups to
 * map an adapter position back to a group and sub index. Clicking a header flips its flag and
 * reports the inserted or removed range. Clicking a sub row calls the subclass hook and then the
 * item listener.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe 二级或多级分组列表的适配器
 */

public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder, K, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Only ever appended to, so after notifyNewData the existing groups keep their state and new
     * groups start collapsed.
     */
    protected List<Boolean> groupItemStatus = new ArrayList<>(); // 展开,收缩
    /**
     * Must be set before any sub row is clicked, because the click handler calls it directly.
     */
    protected OnItemClickListener<V> mOnItemClickListener;
    /**
     * Null until notifyNewData runs; each group's sub list must be non-null because its size is
     * read for counting.
     */
    protected List<DataTree<K, V>> dataTrees;

    public SecondaryListAdapter(Context context) {
        this.mContext = context;
    }
    /**
     * 判断当前 adapter 的 position 位置是列表中的哪一项
     *
     * @return 该位置的 ItemStatus（类型、一级索引、二级索引）
     */
    private ItemStatus getItemStatusByPosition(int pos) {
        ItemStatus itemStatus = new ItemStatus();
        int countFlag = 0;
        int i = 0;
        for (i = 0; i < groupItemStatus.size(); i++) {
            if (countFlag == pos) {
                itemStatus.setViewType(ItemStatus.VIEW_TYPE_GROUPITEM);
                itemStatus.setGroupItemIndex(i);
                // 找到了
                break;
            } else {
                if (countFlag <= pos) {
                    countFlag++;
                    if (groupItemStatus.get(i)) {
                        countFlag += dataTrees.get(i).getSubItems().size();
                    }
                } else {
                    itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
                    itemStatus.setGroupItemIndex(i - 1);
                    itemStatus.setSubItemIndex(pos - (countFlag - dataTrees.get(i - 1).getSubItems().size()));
                    // 找到了
                    break;
                }
            }
        }
        // The loop ran past the last group without breaking, so pos lies among the last group's
        // sub items. For one expanded group of 2, pos 2 gives countFlag 3 and index 2-(3-2)=1.
        if (i >= groupItemStatus.size()) {
            itemStatus.setGroupItemIndex(i - 1);
            itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
            itemStatus.setSubItemIndex(pos - (countFlag - dataTrees.get(i - 1).getSubItems().size()));
        }
        return itemStatus;
    }

    private void initGroupItemStatus(List<Boolean> groupItemStatus) {
        // 每一组初始为折叠状态
        for (int i = groupItemStatus.size(); i < dataTrees.size(); i++) {
            groupItemStatus.add(false);
        }
    }

    /**
     * @param dataTrees 数据源，一定要是已经有过结构化，分组化的数据
     */
    private final void setDataTrees(List<DataTree<K, V>> dataTrees) {
        // The data must already be grouped into DataTree entries; the flags are extended before
        // notifying so that counting finds a flag for every group.
        this.dataTrees = dataTrees;
        initGroupItemStatus(groupItemStatus);
        notifyDataSetChanged();
    }

    /**
     * @param position 位置
     * @return 折叠项
     */
    protected K getGroup(int position) {
        return dataTrees.get(position).getGroupItem();
    }

    @Override
    public final int getItemCount() {

        // Returns 0 before any data is set, because the flag list is still empty.
        if (groupItemStatus.size() == 0)
            return 0;

        int resultCount = 0;

        // Example with sub sizes [2,3] and flags [true,false]: 1+2, then +1, gives 4 rows.
        for (int i = 0; i < dataTrees.size(); i++) {
            if (groupItemStatus.get(i)) {
                resultCount += (1 + dataTrees.get(i).getSubItems().size());
            } else {
                resultCount++;
            }
        }
        return resultCount;

    }

    @Override
    public final int getItemViewType(int position) {
        // Repeats the linear walk on every call, so the cost grows with the number of groups.
        ItemStatus itemStatus = getItemStatusByPosition(position);
        return itemStatus.getViewType();
    }

    /**
     * @param position 折叠项位置
     * @param subPosition 子项位置
     * @return 子项
     */
    protected V getSub(int position, int subPosition) {
        return dataTrees.get(position).getSubItems().get(subPosition);
    }

    /**
     * @param dataTrees 新数据集
     */
    public void notifyNewData(List<DataTree<K, V>> dataTrees) {
        setDataTrees(dataTrees);
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemStatus itemStatus = getItemStatusByPosition(position);
        // Captured for the click handler, so the toggle reads the sub count of the group bound
        // here.
        DataTree<K, V> dataTree = dataTrees.get(itemStatus.getGroupItemIndex());
        if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_GROUPITEM) {
            // 一级数据
            onGroupItemBindViewHolder((GVH) holder, itemStatus.getGroupItemIndex());
            // The listener is replaced on each bind and keeps this bind's itemStatus. The group
            // index comes from bind time, and the row position is read at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int groupItemIndex = itemStatus.getGroupItemIndex();
                    if (!groupItemStatus.get(groupItemIndex)) {// 折叠状态
                        // 展开
                        onGroupItemClick(false, (GVH) holder, groupItemIndex);
                        groupItemStatus.set(groupItemIndex, true);
                        // Example: a header at position 3 with 3 sub items inserts rows 4 to 6,
                        // and later rows shift down by 3.
                        notifyItemRangeInserted(holder.getAdapterPosition() + 1, dataTree.getSubItems().size());
                    } else { // 展开状态
                        // 折叠
                        onGroupItemClick(true, (GVH) holder, groupItemIndex);
                        groupItemStatus.set(groupItemIndex, false);
                        notifyItemRangeRemoved(holder.getAdapterPosition() + 1, dataTree.getSubItems().size());
                    }
                }
            });
        } else if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_SUBITEM) {
            // 二级数据
            onSubItemBindViewHolder((SVH) holder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSubItemClick((SVH) holder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
                    // The listener receives the sub item and its index within its group, not the
                    // adapter position.
                    mOnItemClickListener.onItemClick(getSub(itemStatus.getGroupItemIndex(),itemStatus.subItemIndex),itemStatus.getSubItemIndex());
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType, so 0 builds a header holder and 1 builds a sub
        // holder.
        if (viewType == ItemStatus.VIEW_TYPE_GROUPITEM) {
            return groupItemViewHolder(parent);
        }else if(viewType == ItemStatus.VIEW_TYPE_SUBITEM) {
            return subItemViewHolder(parent);
        }
        return null;
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(GVH groupViewHolder, int position);

    public abstract void onGroupItemClick(Boolean isExpand, GVH groupViewHolder, int position);

    public abstract void onSubItemBindViewHolder(SVH itemChildViewHolder, final int groupItemIndex, final int subItemIndex);

    public abstract void onSubItemClick(SVH itemChildViewHolder, final int groupItemIndex, final int subItemIndex);

    /**
     * Pairs one header value with the ordered list shown beneath it when expanded.
     */
    public static final class DataTree<K, V> {
        private K groupItem;
        private List<V> subItems;
        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }
        public K getGroupItem() {
            return groupItem;
        }
        public List<V> getSubItems() {
            return subItems;
        }
    }

    /**
     * Item 属性状态
     */
    private static class ItemStatus {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder switches on.
         */
        public static final int VIEW_TYPE_GROUPITEM = 0;
        public static final int VIEW_TYPE_SUBITEM = 1;

        private int viewType;

        /**
         * 一级
         */
        private int groupItemIndex = 0;
        /**
         * 二级
         */
        private int subItemIndex = -1;
        public int getGroupItemIndex() {
            return groupItemIndex;
        }
        public int getSubItemIndex() {
            return subItemIndex;
        }
        public int getViewType() {
            return viewType;
        }
        public void setGroupItemIndex(int groupItemIndex) {
            this.groupItemIndex = groupItemIndex;
        }
        public void setSubItemIndex(int subItemIndex) {
            this.subItemIndex = subItemIndex;
        }
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
    /**
     * item的点击事件
     */
    public void  setOnItemClickListener(OnItemClickListener<V> onItemClickListener){
        // Replaces any earlier listener; only sub row clicks call it.
        mOnItemClickListener= onItemClickListener;
    }
    public interface OnItemClickListener<V> {
        void onItemMoreClick();
        /**
         * position is the sub index inside its group.
         */
        void onItemClick(V item, int position);
    }
}
