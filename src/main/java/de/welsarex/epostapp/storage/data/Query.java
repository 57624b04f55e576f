/*
 * Defines a generic query contract whose load simply calls query, plus parameter types that extend
 * one another: IdQuery carries an id, StringQuery adds a string, ClassQuery adds a Class. Because
 * of that chain, an instanceof IdQuery check accepts all three.
 */
package de.welsarex.epostapp.storage.data;

import java.util.List;

public interface Query<T>
{
    List<T> query(QueryParams params);

    default List<T> load(QueryParams params)
    {
        return query(params);
    }

    class IdQuery implements QueryParams
    {
        private final long id;

        public IdQuery(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }
    }

    class StringQuery extends IdQuery
    {
        private final String value;

        public StringQuery(long id, String value)
        {
            super(id);
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    class ClassQuery extends StringQuery
    {
        private Class type;

        public ClassQuery(long id, String value, Class type)
        {
            super(id, value);
            this.type = type;
        }

        public Class getType()
        {
            return type;
        }
    }

    interface QueryParams
    {
    }
}
