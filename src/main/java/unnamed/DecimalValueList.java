/*
 * Holds a CMIS decimal property with an id and a list of BigDecimal values; storage and accessors
 * come from the OpenCMIS abstract property base and the mutable decimal contract.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.data.MutablePropertyDecimal;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractPropertyData;

import java.math.BigDecimal;
import java.util.List;

public class DecimalValueList extends AbstractPropertyData<BigDecimal> implements MutablePropertyDecimal {

	private static final long serialVersionUID = 1L;

	public DecimalValueList() {
		super();
	}

	public DecimalValueList(String key, List<BigDecimal> values) {
		super();
		setId(key);
		setValues(values);
	}

}
