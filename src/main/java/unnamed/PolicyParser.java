/*
 * Reads a policy XML document into a BaseMDM. loadPolicies opens a fixed file through
 * EncryptedFileReader with KeyProvider's key. parsePolicies then records the name and version of
 * the first Policies element via parsePolicySet, and stores the Param list of each Policy element
 * whose name appears in the MDM's policy tag list. Parse failures are logged and swallowed, so the
 * MDM may be left partly filled.
 */
package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.apppolicy.models.BaseMDM;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolicyParser
{
    public static final String TAG = "sH";

    public static void parsePolicies(BaseMDM baseMDM, InputStream inputSrc)
    {
        try {
            Document document = XmlDocumentReader.parseDocument(inputSrc);
            NodeList policyNodes = document.getElementsByTagName("Policies");
            Logger3.info(TAG, new String[] { "Length of the policyNodes being parsed: " + policyNodes.getLength() });
            if (policyNodes.getLength() > 0) {
                Node policySetNode = policyNodes.item(0);
                if (policySetNode != null) {
                    parsePolicySet(baseMDM, policySetNode);
                    // Policy elements are gathered from the whole document, not only from inside
                    // the first Policies element.
                    NodeList paramsNodeList = document.getElementsByTagName("Policy");
                    for (int index = 0; index < paramsNodeList.getLength(); index++) {
                        Node paramsNode = paramsNodeList.item(index);
                        Node namedParamsNode = paramsNode.getAttributes().getNamedItem("name");
                        if (namedParamsNode != null) {
                            String nodeName = namedParamsNode.getTextContent();
                            if (nodeName != null) {
                                // Policies whose name is not in the tag list are skipped without
                                // any log entry.
                                if (baseMDM.getPolicyTagList().contains(nodeName)) {
                                    parsePolicyParams(baseMDM, paramsNode, nodeName);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // Any exception, including one from a malformed document, ends parsing here without
            // reaching the caller.
            Logger3.error(TAG, exception, "Error parsing policies");
        }
    }

    public static void parsePolicyParams(BaseMDM baseMDM, Node policyNode, String policyName)
    {
        // Nodes that are not elements are ignored and get no map entry.
        if (policyNode.getNodeType() == Node.ELEMENT_NODE)
        {
            // getElementsByTagName searches all descendants, so Param elements nested deeper
            // inside the policy are also collected.
            NodeList paramNodes = ((Element) policyNode).getElementsByTagName("Param");
            if (paramNodes != null)
            {
                PolicyParamList policyParamList = PolicyParamList.fromNodeList(paramNodes);
                baseMDM.policyParamsMap.put(policyName, policyParamList);
            }
            else
            {
                Logger3.info(TAG, "No params found for policy ", policyName);
            }
        }
    }

    public static void parsePolicySet(BaseMDM baseMDM, Node node)
    {
        NamedNodeMap attributes = node.getAttributes();
        Node namedItem = attributes.getNamedItem("name");
        Node namedItem2 = attributes.getNamedItem("version");
        // A missing name or version attribute is stored as an empty string.
        String version = namedItem2 != null ? namedItem2.getTextContent() : "";
        String name = namedItem != null ? namedItem.getTextContent() : "";
        Logger3.info(TAG, "MDM Policy set name: " + name + " and version: " + version);
        baseMDM.setPolicySetName(name);
        baseMDM.setPolicySetVersion(version);
    }

    public static void loadPolicies(Context context, BaseMDM baseMDM) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Errors from reading the file propagate to the caller as the declared exceptions; only
        // parsing errors are swallowed.
        InputStream fileStream = EncryptedFileReader.readFile(context, "//appPolicy//mdm_policy.xml", KeyProvider.getKey());
        parsePolicies(baseMDM, fileStream);
    }
}
