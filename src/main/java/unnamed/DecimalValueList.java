package unnamed;

import java.math.BigDecimal;
import java.util.List;

/**
 * Value list of BigDecimal entries. The no-arg constructor leaves key and values to the inherited
 * setters.
 */
public class DecimalValueList extends AbstractValueList<BigDecimal> implements ListValue {

	private static final long serialVersionUID = 1L;

	public DecimalValueList() {
		super();
	}

	public DecimalValueList(String key, List<BigDecimal> values) {
		super();
		setKey(key);
		setValues(values);
	}

}
