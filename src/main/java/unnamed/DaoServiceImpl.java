package unnamed;

/**
 * The DAO service over the core database (core.db) that the older docs code opens.
 */
public class DaoServiceImpl extends com.zalrenex.maas360.android.control.docstore.dao.DaoServiceImpl
        implements DaoService {
}
