package com.melnelor.dasc.util;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

public class BeanUtil {
    /**
     * The first element that matches; a null collection gives empty.
     */
    public static <T> Optional<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection == null) {
            return Optional.empty();
        }
        return collection.stream().filter(predicate).findFirst();
    }
}
