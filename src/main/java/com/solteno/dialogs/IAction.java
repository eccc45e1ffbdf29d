package com.solteno.dialogs;

/**
 * What the dispatcher chose in an {@link ActionDialog} for a vehicle's driver.
 */
public interface IAction {
    void onStatisticsClicked();

    void onMessagingClicked();

    void onBlockClicked();
}
