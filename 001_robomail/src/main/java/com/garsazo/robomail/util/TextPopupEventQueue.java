/*
 * Replacement AWT event queue that dispatches every event normally and then, for a popup-trigger
 * mouse event over a text component while no menu is open, builds and shows a fresh cut, copy,
 * paste, delete and select-all menu. It takes effect only once pushed onto the system event queue.
 */
package com.garsazo.robomail.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * An event queue that shows a cut/copy/paste popup menu on text components.
 */
public class TextPopupEventQueue extends EventQueue {


	public TextPopupEventQueue()
	{
		super();
	}
	
	  protected void dispatchEvent(AWTEvent newEvent)
	{
		// The event is delivered first, so the component handles the click before the menu
		// appears.
		super.dispatchEvent(newEvent);
		if( !(newEvent instanceof MouseEvent) ){
			return;
		  }

		  MouseEvent me = (MouseEvent)newEvent;

		  // The popup trigger fires on press on some platforms and on release on others, so every
		  // mouse event is tested.
		  if(me.isPopupTrigger()==false){
			return;
		  }

		  Component comp = SwingUtilities.getDeepestComponentAt(me.getComponent(),
		  													me.getX(),me.getY());
		  if( ! (comp instanceof JTextComponent)){
			return;
		  }

		  // A non-empty selected path means another menu or popup is open, so no second menu is
		  // stacked on it.
		  if(MenuSelectionManager.defaultManager().getSelectedPath().length>0)
		  {
			return;
		  }

		  // textfield or JTextArea
		  messages = new Messages();
		  JTextComponent jc = (JTextComponent) comp;
		  JPopupMenu popup = new JPopupMenu();
		  popup.add(new CutAction(this,jc));
		  popup.add(new CopyAction(this,jc));
		  popup.add(new PasteAction(this,jc));
		  popup.add(new DeleteAction(this,jc));
		  popup.addSeparator();
		  popup.add(new SelectAllAction(this,jc));

		  // translate point to component
		  Point pt = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), jc);

		  popup.show(jc, pt.x, pt.y);
	}

	/**
	 * Read by the action classes in this package and replaced each time a popup is built.
	 */
	Messages messages;

}
