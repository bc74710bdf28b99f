package com.talderex.frodo.status.interactor;

/**
 * Holds the "not interested" request of a status ad. The request itself is built where the ad
 * tag's menu is shown (AdTagView); its answers go through StatusAdNotInterestInteractor$1 (success,
 * reports the status) and StatusAdNotInterestInteractor$2 (failure, lets the menu close).
 */
public class StatusAdNotInterestInteractor {
}
