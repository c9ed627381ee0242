// Stand-in for the addapp pickers' OnItemPickListener: told the item the user picked.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
