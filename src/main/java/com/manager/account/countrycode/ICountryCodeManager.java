/*
 * What CountryCodeManager offers: the supported area codes, reported to a listener, and dropping them.
 */
package com.manager.account.countrycode;

public interface ICountryCodeManager {
    void getSupportAreaCodeList(String language, CountryCodeListener listener);

    void clear();
}
