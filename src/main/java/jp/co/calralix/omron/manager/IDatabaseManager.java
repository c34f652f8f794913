/*
 * Declares the storage operations the app runs on greenDAO entities. These are queries filtered by
 * a WhereCondition, optionally ordered by a Property or taken from a QueryBuilder; inserts,
 * updates and deletes by object or by condition; and builders that join conditions with AND or OR
 * for a given entity class.
 */
package jp.co.calralix.omron.manager;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * In most methods T is not tied to the Class argument, so the caller's assignment picks the
 * returned element type without any check.
 */
public interface IDatabaseManager {
    void syncByUserId(String userId);

    void dropDatabase();

    void closeDbConnections();

    <T> void dropTable(Class<?> clazz);

    <T> List<T> getListObject(Class<?> clazz, WhereCondition condition);

    <T> T getObject(Class<?> clazz, WhereCondition condition);

    <T> T insert(T data) throws Exception;

    <T> void update(T data) throws Exception;

    <T> void delete(T data) throws Exception;

    <T> void delete(Class<?> clazz, WhereCondition condition) throws Exception;

    <T> List<T> getListObjectOderBy(Class<?> clazz, WhereCondition condition, Property property);

    <T> T getObjectOderBy(Class<?> clazz, WhereCondition condition, Property property);

    <T> List<T> getListObjectWithBuilder(Class<?> clazz, QueryBuilder builder);

    <T> WhereCondition and(Class<?> clazz, WhereCondition and1, WhereCondition and2, WhereCondition... and3);

    <T> WhereCondition and(Class<?> clazz, WhereCondition[] wheres);

    <T> WhereCondition or(Class<?> clazz, WhereCondition or1, WhereCondition or2, WhereCondition... where);

    <T> WhereCondition or(Class<?> clazz, WhereCondition[] wheres);

}
