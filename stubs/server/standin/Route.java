package standin;

/** Answers one path of the stand-in backend: the returned object (a bean, a map, a list, a number...) is the envelope's data. */
public interface Route {
    Object answer(Call call) throws Fail;
}
