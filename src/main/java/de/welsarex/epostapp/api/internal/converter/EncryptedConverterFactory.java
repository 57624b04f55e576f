/*
 * Decrypts response bodies declared as CipherInfo, or a subtype of it. It hands the body stream, a
 * key file and a secret key to CipherProcessor. The key comes from a dagger Lazy, so it is fetched
 * only when the first matching converter is requested. The result is then cached in the factory.
 * Other types get null, so Retrofit moves on to another factory.
 */
package de.welsarex.epostapp.api.internal.converter;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

import dagger.Lazy;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.cipher.core.CipherProcessor;
import de.welsarex.util.base.Preconditions;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptedConverterFactory extends Converter.Factory {

	private final Lazy<byte[]> keyProvider;
	private final File keyFile;
	private Converter<ResponseBody, CipherInfo> cachedConverter;

	public EncryptedConverterFactory(Lazy<byte[]> secretKey, File keyFile) {
		this.keyProvider = secretKey;
		this.keyFile = keyFile;
	}

	@Override
	public Converter<ResponseBody, CipherInfo> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		if (CipherInfo.class.isAssignableFrom(getRawType(type))) {
			if (cachedConverter == null) {
				// This is the only place the Lazy key is read. Later calls reuse the cached
				// converter without touching the provider again.
				cachedConverter = EncryptedBodyConverter.getInstance(keyProvider.get(), keyFile);
			}
			return cachedConverter;
		}
		return null;
	}

	static final class EncryptedBodyConverter implements Converter<ResponseBody, CipherInfo> {
		private final byte[] secretKey;
		private final File keyFile;
		private static EncryptedBodyConverter instance;

		private EncryptedBodyConverter(byte[] secretKey, File keyFile) {
			this.secretKey = secretKey;
			this.keyFile = keyFile;
			// A null or empty key fails here, before getInstance stores anything, so the shared
			// instance stays null and a later call may try again.
			Preconditions.checkState(secretKey != null && secretKey.length > 0, "invalid secretKey");
		}

		// shared instance; keeps the key and file of the first call
		static synchronized EncryptedBodyConverter getInstance(byte[] secretKey, File keyFile) {
			if (instance == null) {
				instance = new EncryptedBodyConverter(secretKey, keyFile);
			}
			return instance;
		}

		@Override
		public CipherInfo convert(ResponseBody value) throws IOException {
			try {
				return CipherProcessor.getInstance().process(keyFile, value.byteStream(), secretKey);
			} catch (GeneralSecurityException e) {
				// Security failures become an unchecked exception. Its message holds the exception
				// class name and a method name read from the current stack trace.
				throw new RuntimeException(e.getClass().getName() + " in " + Thread.currentThread().getStackTrace()[1].getMethodName(), e);
			}
		}
	}
}
