/*
 * Parses JSON into an E model and exposes an error code.
 */
package jp.co.calralix.omron.dao;

public interface ApiJsonParseCalback<E> {
    public E jsonParse(E data, String json);
    public String getErrorCode();
}
