package unnamed;

import com.zalrenex.maas360.android.control.docstore.services.BaseService;

/**
 * Base of the docs services: the pending intent bookkeeping and retry scheduling of BaseService.
 */
public abstract class DocsBaseService extends BaseService {
}
