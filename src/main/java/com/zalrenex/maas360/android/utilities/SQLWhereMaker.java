/*
 * Builds a SQL WHERE clause by appending fragments to one buffer in call order, through chained
 * calls that each return the same builder; toString reads the text built so far.
 */
package com.zalrenex.maas360.android.utilities;

/**
 * Helper utility to make SQL Where clause.
 * 
 * Sample Usage : 
 * String whereClause = new SQLWhereMaker().openBrace().with("a").Equals("b")
 * .closeBrace().toString().
 * 
 */
public class SQLWhereMaker {

    private StringBuffer buffer = null;

    public SQLWhereMaker() {
        buffer = new StringBuffer();
    }

    public SQLWhereMaker with(String string) {
        buffer.append(string);
        return this;
    }

    public SQLWhereMaker lessThanEquals(Object value) {
        // The value's string form follows the operator with no spaces added, so
        // with("age").lessThanEquals(30) gives "age<=30".
        buffer.append("<=" + value);
        return this;
    }

    public SQLWhereMaker Equals(Object value) {
        buffer.append("=" + value);
        return this;
    }

    public SQLWhereMaker notEquals(Object value) {
        buffer.append("!=" + value);
        return this;
    }

    public SQLWhereMaker and() {
        // Connectors carry their own spaces, so with("a").Equals(1).and().with("b").Equals(2)
        // gives "a=1 AND b=2".
        buffer.append(" AND ");
        return this;
    }

    public SQLWhereMaker or() {
        buffer.append(" OR ");
        return this;
    }

    public SQLWhereMaker openBrace() {
        buffer.append("(");
        return this;
    }

    public SQLWhereMaker closeBrace() {
        buffer.append(")");
        return this;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

}
