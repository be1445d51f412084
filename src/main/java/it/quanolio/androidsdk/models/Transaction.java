package it.quanolio.androidsdk.models;

import java.util.Date;

/**
 * One line of the guest's points history: an earned action or a redemption.
 */
public interface Transaction {
    Date getCreated_at();

    String getDescription();

    int getValue();
}
