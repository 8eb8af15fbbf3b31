package androidx.databinding;

/**
 * The mapper that DataBindingUtil instantiates by this name: it hands every lookup on to the app's
 * mapper, which brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.movie.retroflix.DataBinderMapperImpl());
    }
}
