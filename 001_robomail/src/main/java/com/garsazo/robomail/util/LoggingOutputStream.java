/*
 * Byte buffer stream that turns each flush into one log record. The bytes are decoded with the
 * platform charset, the buffer is cleared, and the text is logged at the configured level unless
 * it is empty or only a line separator.
 */
package com.garsazo.robomail.util;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

/**
 * Output stream that forwards each flushed text to a logger
 */
public class LoggingOutputStream extends ByteArrayOutputStream {

   private String lineSeparator;

   private Logger logger;
   private Level level;

   public LoggingOutputStream(Logger logger, Level level) {
      super();

      this.logger = logger;
      this.level = level;

      lineSeparator = System.getProperty("line.separator");
   }

   @SneakyThrows
   public void flush() {

      String record;

      synchronized(this) {
         super.flush();
         record = this.toString();
         // The reset comes before the empty check, so a lone separator is discarded and not
         // carried into the next record.
         super.reset();

         if (record.length() == 0  || record.equals(lineSeparator)) {
            return;
         }

         logger.logp(level, "", "", record);

      }
   }
}
