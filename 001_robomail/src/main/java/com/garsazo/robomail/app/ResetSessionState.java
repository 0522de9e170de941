package com.garsazo.robomail.app;

import com.garsazo.robomail.util.BackgroundTask;

/**
 * Task that resets the progress state of a <code>RecipientBatch</code> and returns a freshly
 * created <code>EmailImporter</code> object for it.
 */
class ResetSessionState extends BackgroundTask
{
    final RecipientBatch outer;

    ResetSessionState(RecipientBatch outer)
    {
        this.outer = outer;
    }

    @Override public Object compute()
    {
        // Clears the progress flags before the importer is built, so the new importer starts at
        // position 0 with no stop pending.
        outer.position = 0;
        outer.finished = false;
        outer.stopRequested = false;

        // new email importer
        return new EmailImporter(outer);
    }
}
