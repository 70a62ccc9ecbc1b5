/*
 * Single-method callback that hands its implementer a batch number, batch series and question
 * string.
 */
package com.evvevan.app.model.botboxUpdate;

public interface BotboxUpdateCheckListener {
    void onBotboxUpdateRequired(String batchNumber, String batchSeries, String questionString);
}
