/*
 * Redo action bound to the owner's undo manager. It redoes only when canRedo reports an edit and
 * silently ignores a CannotRedoException, whereas UndoAction prints it.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/** Redo last undone edit. */
class RedoAction extends AbstractAction {

    final HtmlEditorPanel owner;

    public RedoAction(HtmlEditorPanel owner) {

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {

        try {

            if (owner.undoManager.canRedo()) {
                owner.undoManager.redo();
            }

        } catch (CannotRedoException e) {
        }

    }
}
