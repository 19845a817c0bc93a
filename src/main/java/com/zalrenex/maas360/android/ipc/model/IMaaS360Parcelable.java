package com.zalrenex.maas360.android.ipc.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model the app and the MaaS360 agent pass to each other. writeToString gives the bytes that go
 * (encrypted) into the parcel; the receiver makes the class named in the parcel with its no-arg
 * constructor and calls readFromString with those bytes.
 */
public interface IMaaS360Parcelable {

	byte[] writeToString();

	void readFromString(byte[] data, int serializeVersion) throws IOException;

	/**
	 * Field helpers for the models. A null string, list or map is written as absent and read back
	 * as null.
	 */
	class Data {

		private Data() {
		}

		public static void writeString(DataOutputStream out, String value) throws IOException {
			out.writeBoolean(value != null);
			if (value != null) {
				out.writeUTF(value);
			}
		}

		public static String readString(DataInputStream in) throws IOException {
			return in.readBoolean() ? in.readUTF() : null;
		}

		public static void writeList(DataOutputStream out, List<String> list) throws IOException {
			out.writeInt(list == null ? -1 : list.size());
			if (list != null) {
				for (String value : list) {
					writeString(out, value);
				}
			}
		}

		public static List<String> readList(DataInputStream in) throws IOException {
			int size = in.readInt();
			if (size < 0) {
				return null;
			}
			List<String> list = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				list.add(readString(in));
			}
			return list;
		}

		public static void writeMap(DataOutputStream out, Map<String, String> map) throws IOException {
			out.writeInt(map == null ? -1 : map.size());
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					writeString(out, entry.getKey());
					writeString(out, entry.getValue());
				}
			}
		}

		public static Map<String, String> readMap(DataInputStream in) throws IOException {
			int size = in.readInt();
			if (size < 0) {
				return null;
			}
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (int i = 0; i < size; i++) {
				map.put(readString(in), readString(in));
			}
			return map;
		}
	}
}
