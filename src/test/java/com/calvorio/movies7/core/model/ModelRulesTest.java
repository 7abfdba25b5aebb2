/*
 * Parses small JSON documents with Gson and checks rules kept by the model getters: joined credit
 * names stop at five, and MovieList drops movies without a poster path.
 */
package com.calvorio.movies7.core.model;

import com.calvorio.movies7.core.AppTest;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ModelRulesTest extends AppTest {

    private static final String SIX = "[{\"name\":\"A\"},{\"name\":\"B\"},{\"name\":\"C\"},{\"name\":\"D\"},{\"name\":\"E\"},{\"name\":\"F\"}]";

    @Test
    public void creditNamesJoinAtMostFive() {
        CreditModel six = new Gson().fromJson("{\"cast\":" + SIX + ",\"crew\":" + SIX + "}", CreditModel.class);
        assertEquals("A, B, C, D, E", six.getCastNames());
        assertEquals("A, B, C, D, E", six.getCrewNames());
        // Crew is absent from this JSON and cast is empty, yet both getters give an empty string
        // rather than failing.
        CreditModel none = new Gson().fromJson("{\"cast\":[]}", CreditModel.class);
        assertEquals("", none.getCastNames());
        assertEquals("", none.getCrewNames());
    }

    @Test
    public void movieListDropsMoviesWithoutPoster() {
        // Ids 2, 3 and 4 have a null, an empty and a missing poster_path, so only id 1 survives.
        MovieList page = new Gson().fromJson("{\"results\":[{\"id\":1,\"poster_path\":\"/a.png\"},"
                + "{\"id\":2,\"poster_path\":null},{\"id\":3,\"poster_path\":\"\"},{\"id\":4}]}", MovieList.class);
        List<Long> ids = new ArrayList<>();
        for (MovieModel movie : page.getResults()) {
            ids.add(movie.getId());
        }
        assertEquals(Arrays.asList(1L), ids);
    }
}
