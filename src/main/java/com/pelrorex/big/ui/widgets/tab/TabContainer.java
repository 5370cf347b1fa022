/*
 * Shows one page at a time, chosen by a group of tab buttons that each map to a page. Selecting a
 * button, or calling changeTab, clears the table, adds that page so it fills the space, and
 * refreshes it. Until one of those happens, the first layout pass shows the page of the group's
 * selected button.
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Collection;
import java.util.HashMap;

public class TabContainer<T extends Actor & TabPage> extends Table {
	private HashMap<TabButton, T> buttonMap;
	private TabButtonGroup<TabButton> buttonGroup;
	private T currentPage;
	
	private boolean pageSet;
	
	public TabContainer()
	{
		buttonMap = new HashMap<>();
		buttonGroup = new TabButtonGroup<>();
		// Max and min select counts of one are set so that layout can look up a single selected
		// button.
		buttonGroup.setMaxSelectCount(1);
		buttonGroup.setMinSelectCount(1);
		pageSet = false;
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// pageSet stops later layout passes from replacing a page that was already placed here, by
		// the tab listener, or by changeTab.
		if (!pageSet) {
			Actor firstPage = buttonMap.get(buttonGroup.getSelected());
			
			clear();
			top();
			add(firstPage).expand().fill();
			((TabPage) firstPage).refresh();
			pageSet = true;
		}
	}
	
	public void addTab(TabButton button, final T page)
	{
		buttonMap.put(button, page);
		buttonGroup.add(button);
		
		button.setListener(new TabButton.TabButtonListener() {
			@Override
			public void onSelectionChanged(boolean selected) {
				if (!selected) return;
				clear();
				top();
				currentPage = page;
				add(page).expand().fill();
				page.refresh();
				pageSet = true;
			}
		});
	}
	
	public void changeTab(T page)
	{
		clear();
		top();
		currentPage = page;
		add(page).expand().fill();
		page.refresh();
		pageSet = true;
	}
	
	public Collection<T> getPages()
	{
		return buttonMap.values();
	}
	
	public T getCurrentPage()
	{
		return currentPage;
	}
}
