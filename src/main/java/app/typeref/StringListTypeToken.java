package app.typeref;

import java.util.List;

public final class StringListTypeToken extends b.c.e.b0.a<List<? extends String>> {
}
