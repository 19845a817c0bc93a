/*
 * Maps a holder to its result by casting it to StatusResult, so other holder types throw
 * ClassCastException.
 */
package unnamed;

public final class ResultConverter implements ResultFutures.ResultMapper {

	@Override
	public final Object map(StatusHolder holder) {
		StatusResult Result = (StatusResult)holder;
		return Result.getResult();
	}

	public ResultConverter(ConverterConfig config) {}
}
