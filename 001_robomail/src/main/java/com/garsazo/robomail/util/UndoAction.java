/*
 * Undo action bound to the owner's undo manager. It undoes only when canUndo reports an edit, and
 * it prints a CannotUndoException rather than passing it on.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/** Undo last edit. */
class UndoAction extends AbstractAction {

    final HtmlEditorPanel owner;

    public UndoAction(HtmlEditorPanel owner) {

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        try {

            if (owner.undoManager.canUndo()) {
                    owner.undoManager.undo();
            }

        } catch (CannotUndoException e) {
            e.printStackTrace();
        }
    }
}
