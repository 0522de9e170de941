/*
 * Queues one unsent SendRecord for each valid address in a RecipientBatch, saving each on one
 * database connection and committing once after the loop. The whole run happens in the
 * constructor, and the batch's shared fields carry progress and outcome back to the caller:
 * position counts every address visited, retries counts those queued, and finished and failed mark
 * the end. stopRequested is checked before each address, so a stop ends the loop early but still
 * reaches the commit for what was already saved.
 */
package com.garsazo.robomail.app;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.commons.validator.routines.EmailValidator;

import com.garsazo.robomail.data.IdSeeder;
import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.data.Recipient;
import com.garsazo.robomail.data.SendRecord;
import com.garsazo.robomail.util.AppUtils;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;

class EmailImporter {
 EmailImporter(RecipientBatch task) {
  this.task = task;

  Connection dbc = null;
  try {
   EmailValidator validator = EmailValidator.getInstance();
   dbc = DatabaseConnector.openDefaultConnection();

   for (int i = 0; i < task.recipients.length; i++) {
    if (task.stopRequested) {
     task.finished = true;
     break;
    }
    task.position++;

    // Addresses that fail validation after trimming are skipped but were already counted in
    // position, so position can exceed retries.
    if (!AppUtils.isValidEmail(validator, task.recipients[i].trim())) {
     continue;
    }

    Recipient recipient = new Recipient();
    recipient.setListId(1L);
    recipient.setEmail(task.recipients[i].trim());
    recipient.setSortOrder(1L);
    recipient.setContactId(-999L);

    // queue one message for each valid address
    SendRecord message = new SendRecord();
    message.setTemplateId(task.task.getId());
    message.setSentDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
    message.setStatus(OutgoingMessage.STATUS_NOT_SEND);
    message.setTrial(0L);
    message.setEmail(recipient.getEmail().toLowerCase());
    message.setRecipientId(recipient.getListId());
    // Each id comes from IdSeeder for the MESSAGE sequence on the same connection as the save, and
    // the single commit after the loop covers every save.
    message.setId(IdSeeder.nextId(dbc, "MESSAGE"));
    message.save(dbc);

    task.retries++;
   }
   task.finished = true;
   dbc.commit();
   dbc.close();
  } catch (DatabaseException | SQLException e) {
   e.printStackTrace();
   // A failure ends the batch, and the dialog reports it.
   task.failed = true;
   task.finished = true;
  } finally {
   if (dbc != null) {
    try {
     dbc.close();
    } catch (SQLException e) {
     e.printStackTrace();
    }
   }
  }
 }
 final RecipientBatch task;
}
