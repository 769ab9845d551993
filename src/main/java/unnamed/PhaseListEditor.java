/*
 * Holds an in-memory list of ListItem rows loaded from DatabaseHelper and sorted by their order
 * value, and offers index-based getters and setters over it. Most setters update the item, then
 * write only that field to the model under the item's database id. They skip the write when the
 * value has not changed, except setLabel, which always writes. Indices are list positions, not
 * database ids. moveItem changes only memory, and renumber stores positions as 1-based order.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PhaseListEditor
{
	public List items;
	public DatabaseHelper model;
	public Context context;
	public PhaseListEditor(Context context,DatabaseHelper model)
	{
		this.context = context;
		this.model = model;
		// The model fills the new list before sorting, and every element must be a ListItem for
		// the casts below.
		model.loadItems(this.items = new ArrayList());
		java.util.Collections.sort(items,new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				ListItem ia = (ListItem)a;
				ListItem ib = (ListItem)b;
				// Sorts ascending by order value, so lower numbers come first.
				return ia.getOrder() - ib.getOrder();
			}
		});
	}
	public void addItem(String name)
	{
		int i = model.insertItem(name);
		// New items are appended with order one past the current count, matching the 1-based
		// numbering renumber writes; the other constructor arguments are fixed starting values.
		ListItem item = new ListItem(i,name,0x21,0,0x1f4b,items.size() + 1);
		items.add(item);
	}
	public int getItemId(int index)
	{
		ListItem item = (ListItem)items.get(index);
		return item.getItemId();
	}
	public String getName(int index)
	{
		ListItem item = (ListItem)items.get(index);
		String name = item.getName();
		if(name == null) name = "";
		return name;
	}
	public int getCategory(int index)
	{
		ListItem item = (ListItem)items.get(index);
		return item.getCategory();
	}
	public int getMode(int index)
	{
		ListItem item = (ListItem)items.get(index);
		return item.getMode();
	}
	public ListItem getItem(int index)
	{
		return (ListItem)items.get(index);
	}
	public int getCount()
	{
		return items.size();
	}
	public String getLabel(int index)
	{
		ListItem item = (ListItem)items.get(index);
		String label = item.getLabel();
		if(android.text.TextUtils.isEmpty(label))
		{
			// Unlabelled items fall back to a default name or a numbered one
			if(index == 0)
				return context.getString(StringRes.default_item_name);
			// Unlabelled items are numbered from one: index 2 gives the prefix followed by "3".
			return context.getString(StringRes.item_name_prefix) + (index+1);
		}
		return label;
	}
	public String[] getLabels()
	{
		String[] out = new String[items.size()];
		for(int i=0;i<items.size();i++)
			out[i] = getLabel(i);
		return out;
	}
	public void moveItem(int from,int to)
	{
		// Removing first shifts later items down, so to indexes the shortened list: moving 0 to 2
		// in [A,B,C,D] gives [B,C,A,D].
		ListItem item = (ListItem)items.remove(from);
		items.add(to,item);
	}
	public void removeItem(int index)
	{
		ListItem item = (ListItem)items.get(index);
		int id = item.getDbId();
		// The row is deleted through its database id before the item leaves the list.
		model.deleteItem(id);
		items.remove(index);
	}
	public void renumber()
	{
		for(int i=0;i<items.size();i++)
			((ListItem)items.get(i)).setOrder(i + 1);
		model.saveOrder(items);
	}
	public void setItemId(int index,int id)
	{
		ListItem item = (ListItem)items.get(index);
		if(item.getItemId() == id) return;
		item.setItemId(id);
		model.updateItemId(item.getDbId(),id);
	}
	public void setName(int index,String name)
	{
		ListItem item = (ListItem)items.get(index);
		String old = item.getName();
		if(old == null) old = "";
		if(old.equals(name)) return;
		item.setName(name);
		model.updateName(item.getDbId(),name);
	}
	public void setCategory(int index,int category)
	{
		ListItem item = (ListItem)items.get(index);
		if(item.getCategory() == category) return;
		item.setCategory(category);
		model.updateCategory(item.getDbId(),category);
	}
	public void setMode(int index,int mode)
	{
		ListItem item = (ListItem)items.get(index);
		if(item.getMode() == mode) return;
		item.setMode(mode);
		model.updateMode(item.getDbId(),mode);
	}
	public void setLabel(int index,String label)
	{
		ListItem item = (ListItem)items.get(index);
		item.setLabel(label);
		model.updateLabel(item.getDbId(),label);
	}
	public void refresh()
	{
		for(Object o: items)
		{
			ListItem item = (ListItem)o;
			int id = item.getDbId();
			// Only each item's data is reloaded; names, order and other fields stay as they are.
			item.setData(model.loadData(id));
		}
	}
}
