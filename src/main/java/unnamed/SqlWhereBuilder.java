/*
 * Builds SQL condition text by appending fragments to one StringBuffer in call order, with each
 * method returning the builder for chaining. Nothing checks parentheses or operator order, and
 * values go in as their string form without quoting. For example,
 * column("size").lessThan(10).and().column("state").notEqualTo(3) gives size<10 AND state!=3.
 */
package unnamed;

public class SqlWhereBuilder {
  public StringBuffer buffer = null;

  public SqlWhereBuilder() {
    this.buffer = new StringBuffer();
  }

  public SqlWhereBuilder appendEquals(Object value) {
    // A null value is written as the text null, because string concatenation renders it that way.
    this.buffer.append("=" + value);
    return this;
  }

  public SqlWhereBuilder appendAnd() {
    this.buffer.append(" AND ");
    return this;
  }

  public SqlWhereBuilder closeParen() {
    this.buffer.append(")");
    return this;
  }

  public SqlWhereBuilder appendLessOrEqual(Object value) {
    this.buffer.append("<=" + value);
    return this;
  }

  public SqlWhereBuilder appendNotEquals(Object value) {
    this.buffer.append("!=" + value);
    return this;
  }

  public SqlWhereBuilder openParen() {
    this.buffer.append("(");
    return this;
  }

  public SqlWhereBuilder appendOr() {
    this.buffer.append(" OR ");
    return this;
  }

  public SqlWhereBuilder appendRaw(String string) {
    this.buffer.append(string);
    return this;
  }

  // The fluent names DownloadDispatcher builds its queries with.

  public SqlWhereBuilder column(String name) {
    return appendRaw(name);
  }

  public SqlWhereBuilder and() {
    return appendAnd();
  }

  public SqlWhereBuilder or() {
    return appendOr();
  }

  public SqlWhereBuilder equalTo(Object value) {
    return appendEquals(value);
  }

  public SqlWhereBuilder notEqualTo(Object value) {
    return appendNotEquals(value);
  }

  public SqlWhereBuilder lessThan(Object value) {
    this.buffer.append("<" + value);
    return this;
  }

  @Override
  public String toString() {
    return this.buffer.toString();
  }
}
