/*
 * Downloads a batch of requests into a "RequestCache" folder under the app cache directory and
 * reports whether the batch differs from the previous run. Each response is written to a file
 * named by the MD5 of its URL. Its byte count and file MD5 are recorded in a Metadata map that is
 * serialized with FST to a file called "metadata". cacheAndOpen compares the new map with the one
 * read back from disk. When nothing differs it returns null. Otherwise it deletes stale files,
 * rewrites the metadata and opens one stream per cached file.
 */
package app.cache;

import android.content.Context;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

/**
 * Downloads resources into the cache directory and tells whether they changed since the last run.
 */
public class ResponseCache {
	/**
	 * Failures from the latest cacheAndOpen call, keyed by the request that failed; the map is
	 * replaced on every call.
	 */
	public HashMap<Request, Throwable> errors;
	public OkHttpClient client;
	public File directory;

	public ResponseCache(Context context, OkHttpClient httpClient) {
		Objects.requireNonNull(context);
		Objects.requireNonNull(httpClient);
		this.client = httpClient;
		directory = new File(context.getCacheDir(), "RequestCache");
		// mkdir returns false when the folder already exists, so success is judged by exists()
		// rather than by its result.
		directory.mkdir();
		if (!directory.exists()) {
			throw new RuntimeException("Unable to create cache directory");
		}
	}

	/**
	 * Downloads and caches a list of resources.
	 * <p>
	 * Each InputStream should be properly closed.
	 *
	 * @param requests requests to cache
	 * @return streams of the successfully cached files, or null if nothing changed since the last
	 * run
	 */
	public InputStream[] cacheAndOpen(Request[] requests) throws FileNotFoundException {
		Metadata oldMetadata;
		try (FileInputStream metadataFile = new FileInputStream(
			new File(directory, "metadata"));
			 FSTObjectInput objectsIn = new FSTObjectInput(metadataFile)) {
			oldMetadata = (Metadata) objectsIn.readObject(Metadata.class);
		} catch (Throwable ignored) {
			oldMetadata = new Metadata();
		}

		this.errors = new HashMap<Request, Throwable>();
		Metadata metadata = new Metadata();
		// A different request count marks the batch as changed even if every file matches; for
		// example, 3 requests against 2 stored entries.
		boolean onlineFilesAreDifferent = requests.length != oldMetadata.entries.size();

		for (Request request : requests) {
			try {
				// Files are named by the MD5 of the request's URL, so equal URLs share one file.
				String key = md5(request.url().toString());
				File file = new File(directory, key);
				Metadata.Entry entry = new Metadata.Entry();

				// createNewFile returns false when the file exists, so a file left from an earlier
				// run is deleted and created again before it is overwritten.
				if (!file.createNewFile()) {
					// delete and recreate, just in case
					file.delete();
					file.createNewFile();
				}

				try (FileOutputStream outputStream = new FileOutputStream(file)) {
					Call call = client.newCall(request);
					try (Response response = call.execute();
						 ResponseBody body = response.body();
						 InputStream inputStream = body.byteStream()) {
						long length = ByteStreams.copy(inputStream, outputStream);
						// The checksum is taken from the written file after the copy, so it covers
						// exactly the bytes stored on disk.
						entry.checksum = fileMd5(file);
						entry.length = length;
						// Requests with equal URLs share one key, so a later one replaces the
						// earlier entry but keeps its first position in the LinkedHashMap.
						metadata.entries.put(key, entry);
					}
				}

				// Uses Entry.equals, so a file counts as unchanged only when both its length and
				// checksum match the stored entry.
				if (!Objects.equals(oldMetadata.entries.get(key), entry)) {
					onlineFilesAreDifferent = true;
				}
			} catch (Throwable ex) {
				// A failed request adds no metadata entry, so its file is not among the returned
				// streams.
				this.errors.put(request, ex);
			}
		}

		// No change means the metadata is not rewritten and the files are left as they are.
		if (!onlineFilesAreDifferent) {
			return null;
		}

		// remove items no longer found
		for (File file : directory.listFiles()) {
			String fileName = file.getName();
			// The "metadata" file is never a key, so it is deleted here too; the write below
			// creates it again.
			if (metadata.entries.get(fileName) == null) {
				file.delete();
			}
		}

		// Streams follow the map's insertion order, which is the order of the first successful
		// request for each distinct URL.
		InputStream[] result = new InputStream[metadata.entries.size()];

		int index = 0;
		for (Map.Entry<String, Metadata.Entry> stringEntryEntry : metadata.entries.entrySet()) {
			result[index] = new FileInputStream(new File(directory, stringEntryEntry.getKey()));
			index++;
		}

		try {
			File metadataPath = new File(directory, "metadata");
			if (metadataPath.exists()) {
				metadataPath.delete();
				metadataPath.createNewFile();
			}
			try (FileOutputStream metadataFile = new FileOutputStream(metadataPath);
				 FSTObjectOutput objectsOut = new FSTObjectOutput(metadataFile)) {
				objectsOut.writeObject(metadata, Metadata.class);
			}
		} catch (Throwable ignored) {
		}

		return result;
	}

	public static String md5(String plainText) {
		MessageDigest
			md5Digest;
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(
				ex);
		}
		Objects.requireNonNull(md5Digest);
		// getBytes() uses the platform default charset, so non-ASCII URLs hash by that encoding.
		md5Digest.update(plainText.getBytes());

		byte[] digest = md5Digest.digest();

		// BigInteger drops leading zero digits, so the hex string is left-padded with spaces to 32
		// characters and the spaces become '0'.
		return String.format("%32s", new BigInteger(1, digest).toString(16))
			.replace(' ', '0');
	}

	public static String fileMd5(File f) throws IOException {

		MessageDigest
			md5Digest;
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(
				ex);
		}
		Objects.requireNonNull(md5Digest);
		try (InputStream plainText = new FileInputStream(f)) {
			int count;
			byte[] buffer = new byte[8192];
			// The file is hashed in 8192-byte chunks so it is never loaded into memory whole.
			while ((count = plainText.read(buffer)) > 0) {
				md5Digest.update(buffer, 0, count);
			}

			byte[] digest = md5Digest.digest();

			return String.format("%32s", new BigInteger(1, digest).toString(16))
				.replace(' ', '0');
		}
	}

	public static class Metadata implements Serializable {
		/**
		 * Keyed by URL MD5; the LinkedHashMap keeps the insertion order that cacheAndOpen relies
		 * on for its result array.
		 */
		public LinkedHashMap<String, Entry> entries;

		public Metadata() {
			entries = new LinkedHashMap<String, Entry>();
		}

		@Override
		public String toString() {
			return "Metadata{" + "singles=" + this.entries + '}';
		}

		public static class Entry implements Serializable {
			public String checksum;
			public long length;

			public Entry() {
				checksum = "";
				// A length of -1 never equals a copied byte count, which is at least 0.
				length = -1;
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				if (o == null || Entry.class != o.getClass()) {
					return false;
				}

				Entry entry = (Entry) o;

				// Equality is what cacheAndOpen uses to decide whether a cached file changed.
				return length == entry.length && Objects.equals(checksum, entry.checksum);

			}

		}
	}
}
