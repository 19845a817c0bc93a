/*
 * Declares repository and type-definition operations against a CMIS store through OpenCMIS types:
 * reading repository info, browsing type children and descendants, and reading, creating, updating
 * and deleting type definitions. Every call except getRepositoryInfos names a repository by id,
 * and each takes a ConfigurableBase context.
 */
package unnamed;

import java.math.BigInteger;
import java.util.List;
import org.apache.chemistry.opencmis.commons.data.RepositoryInfo;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;

public interface CmisRepositoryService {

    List<RepositoryInfo> getRepositoryInfos(ConfigurableBase context);

    RepositoryInfo getRepositoryInfo(String repositoryId, ConfigurableBase context);

    /**
     * maxItems and skipCount are BigInteger paging bounds, and the children come back as an
     * ItemSource rather than a List.
     */
    ItemSource getTypeChildren(String repositoryId, String typeId, Boolean includePropertyDefinitions,
                                    BigInteger maxItems, BigInteger skipCount, ConfigurableBase context);

    List<TypeDefinitionNode> getTypeDescendants(String repositoryId, String typeId, BigInteger depth,
                                              Boolean includePropertyDefinitions, ConfigurableBase context);

    TypeDefinition getTypeDefinition(String repositoryId, String typeId, ConfigurableBase context);

    TypeDefinition createType(String repositoryId, TypeDefinition type, ConfigurableBase context);

    TypeDefinition updateType(String repositoryId, TypeDefinition type, ConfigurableBase context);

    void deleteType(String repositoryId, String typeId, ConfigurableBase context);
}
