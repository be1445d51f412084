/*
 * Wires the network layer into Koin: a URL provider, one singleton Retrofit API per service
 * interface, and a shared Gson. Each API singleton resolves the Retrofit factory with its full
 * base URL. That factory resolves the OkHttp factory with the same URL and the Gson singleton. The
 * qualified factories instead build a new client on each call, so callers can add interceptors.
 */
@file:JvmName("NetworkModuleKt")

package it.quanolio.shopping.api

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.api.search.ISearchApi
import it.quanolio.shopping.util.events.api.IEventsApi
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val networkModule = module {
    single<IUrlProvider> { UrlProvider(androidContext()) }

    single<IQuanolioApi> {
        // The base URL and the version suffix are joined with no separator.
        createApi(get { parametersOf(get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getVersion()) })
    }

    single<ConsumerApi> {
        // The consumer version suffix gives this API a separate Retrofit and client from
        // IQuanolioApi.
        createApi(get { parametersOf(get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getConsumerVersion()) })
    }

    single<IParkingApi> {
        // The parking, search and events APIs use the bare base URL, yet each still gets its own
        // Retrofit and client from the factories.
        createApi(get { parametersOf(get<IUrlProvider>().getBaseUrl()) })
    }

    single<ISearchApi> {
        createApi(get { parametersOf(get<IUrlProvider>().getBaseUrl()) })
    }

    single<IEventsApi> {
        createApi(get { parametersOf(get<IUrlProvider>().getBaseUrl()) })
    }

    // Shares its qualifier with the next factory. Koin tells them apart by the requested type,
    // IQuanolioApi or ConsumerApi. Each call builds a new client, so extra interceptors never reach
    // the singleton API.
    factory(named("withExtraInterceptors")) { (extraInterceptors: List<Interceptor>) ->
        createApi<IQuanolioApi>(
            createRetrofit(
                createOkHttpClient(androidContext(), get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getVersion(), true, extraInterceptors),
                get(),
                get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getVersion()
            )
        )
    }

    // The caller must pass the interceptor list through parametersOf, because the lambda
    // destructures it as the first parameter.
    factory(named("withExtraInterceptors")) { (extraInterceptors: List<Interceptor>) ->
        createApi<ConsumerApi>(
            createRetrofit(
                createOkHttpClient(androidContext(), get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getConsumerVersion(), true, extraInterceptors),
                get(),
                get<IUrlProvider>().getBaseUrl() + get<IUrlProvider>().getConsumerVersion()
            )
        )
    }

    /* Utils */
    single { createGson() }
    // The inner get resolves the OkHttp factory below with this same baseUrl.
    factory { (baseUrl: String) -> createRetrofit(get { parametersOf(baseUrl) }, get(), baseUrl) }
    factory { (baseUrL: String) -> createOkHttpClient(androidContext(), baseUrL, true) }
}

/**
 * The reified T lets the interface type be inferred from each binding's declared type.
 */
private inline fun <reified T : Any> createApi(retrofit: Retrofit): T = retrofit.create(T::class.java)
