package com.garsazo.robomail.util;

/**
 * An item, complete with a text label and a set value, to be managed by a CheckList.
 * @see CheckList
 */
class CheckListItem {

	private Object value;
	private String label;
	/**
	 * Starts unchecked; only setSelected changes it.
	 */
	private boolean selected;
	final CheckList owner;
	
	/**
	 * Construct a new item in the list.
	 * @param owner
	 * @param value The line of text to be displayed.
	 */
	public CheckListItem(CheckList owner,Object value) {
		this.owner = owner;
		this.selected = false;
		this.value = value;
		// The label is taken once here, so later changes to the value's toString are not shown.
		this.label = value.toString();
	}

	/**
	 * Get the state of the associated checkbox.
	 * @return True if checked, false if not.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Set the state of the associated checkbox.
	 * @param selected The checkbox state.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The text to be displayed of this item.
	 */
	public String toString() {
		return label;
	}

	/**
	 * Get the value of this item.
	 * @return The value.
	 */
	public Object getValue() {
		return value;
	}
}
