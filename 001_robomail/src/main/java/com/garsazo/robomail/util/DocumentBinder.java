/*
 * Registers one listener as the drop target of a component and, recursively, of each child it
 * holds at construction. Drags that carry a Java file list are accepted as copies, and a drop
 * passes the dropped files as an array to the FilesCallback. Children added later are not bound.
 */
package com.garsazo.robomail.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a component and its children a drop target for files: the dropped files are handed to
 * the callback.
 */
public class DocumentBinder extends DropTargetAdapter {

    private final FilesCallback callback;

    public DocumentBinder(Component component, FilesCallback callback) {
        this.callback = callback;
        bind(component);
    }

    /**
     * Every DropTarget shares this listener, so a drop anywhere in the tree reaches the same
     * callback.
     */
    private void bind(Component component) {
        new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                bind(child);
            }
        }
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    /**
     * Checks the flavor again on each move, so the drag stays accepted or rejected as dragEnter
     * decides.
     */
    public void dragOver(DropTargetDragEvent e) {
        dragEnter(e);
    }

    public void drop(DropTargetDropEvent e) {
        try {
            // The drop must be accepted before the transferable's data can be read.
            e.acceptDrop(DnDConstants.ACTION_COPY);
            Transferable t = e.getTransferable();
            List<File> files = new ArrayList<File>();
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                for (Object o : (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor)) {
                    files.add((File) o);
                }
            }
            // A drop with no files still completes as successful, but the callback is not called.
            if (files.size() > 0) {
                callback.onFilesSelected(files.toArray(new File[0]));
            }
            e.dropComplete(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            e.dropComplete(false);
        }
    }
}
