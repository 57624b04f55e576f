/*
 * Routes Retrofit body conversion to a Converter.Factory chosen by annotation type. The Builder
 * collects annotation-class-to-factory pairs in insertion order, and build copies them into the
 * factory. For responses, the method's annotations are scanned in order and the first one with a
 * registered factory picks the delegate. For request bodies, only parameter annotations are
 * scanned. When nothing matches, null is returned so Retrofit can try its next factory. The four
 * nested marker annotations have runtime retention, which the annotationType lookup needs.
 */
package de.welsarex.epostapp.api.internal.converter;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class AnnotationConverterFactory extends Converter.Factory {
	private final Map<Class<? extends Annotation>, Converter.Factory> converters;

	AnnotationConverterFactory(Map<Class<? extends Annotation>, Converter.Factory> converters) {
		// The map is copied, so later add calls on the same Builder do not change a factory that
		// was already built.
		this.converters = new LinkedHashMap<Class<? extends Annotation>, Converter.Factory>(converters);
	}

	/**
	 * Returns null when no factory is registered for the annotation.
	 */
	public Converter.Factory getConverter(Class<? extends Annotation> annotation) {
		return converters.get(annotation);
	}

	// delegates to the factory registered for the first annotation that has one
	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		for (Annotation annotation : annotations) {
			Converter.Factory converter = converters.get(annotation.annotationType());
			if (converter != null) {
				// The delegate gets the whole annotation array, not only the annotation that
				// matched.
				return converter.responseBodyConverter(type, annotations, retrofit);
			}
		}
		// A null result tells Retrofit that this factory declines the type.
		return null;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// Method annotations are not checked here, so a marker placed only on the method does not
		// pick a request body converter.
		for (Annotation annotation : parameterAnnotations) {
			Converter.Factory converter = converters.get(annotation.annotationType());
			if (converter != null) {
				return converter.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
			}
		}

		return null;
	}

	public static final class Builder {
		private final Map<Class<? extends Annotation>, Converter.Factory> converters = new LinkedHashMap<Class<? extends Annotation>, Converter.Factory>();

		public Builder add(Class<? extends Annotation> key, Converter.Factory value) {
			// put replaces an earlier factory for the same annotation, and the LinkedHashMap keeps
			// that key's first position in lookup order.
			converters.put(key, value);
			return this;
		}

		public Builder addAll(Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>> annotationConverters) {
			for (Map.Entry<Class<? extends Annotation>, Converter.Factory> converter : annotationConverters) {
				this.add(converter.getKey(), converter.getValue());
			}
			return this;
		}

		public AnnotationConverterFactory build() {
			return new AnnotationConverterFactory(converters);
		}
	}

	/**
	 * Runtime retention keeps these markers visible through reflection when Retrofit passes them
	 * to the converter lookup.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Raw {

	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface PlainText {

	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Authenticated {

	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Encrypted {

	}
}
