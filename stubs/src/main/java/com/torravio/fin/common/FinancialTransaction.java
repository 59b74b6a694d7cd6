/*
 * Stand-in for the core's posting engine: posts a financial request. Each item becomes a
 * movement of TMOVIMIENTOS under the request's message id, on the side and category that the
 * item's definition in TTRANSACCIONRUBROSDEFINICION gives. The ValidateItem classes configured
 * for the request's transaction check each movement of a normal posting; then its
 * ProcessTransactionCommand and EndTransactionCommand classes run on the voucher (executeReverse
 * for a reverse). The movements are written to the database at the end of the posting. Balances,
 * provisions and accounting are the core's and are not kept here.
 */
package com.torravio.fin.common;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.helper.EndTransactionCommand;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.TmovementKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;

public class FinancialTransaction {

    private static final String HQL_LAST_SEQUENCE = "select max(m.pk.stransaccion) from "
        + "com.torravio.hb.persistence.fin.Tmovement m where m.pk.numeromensaje = :message";

    private final FinancialResponse financialResponse;

    public FinancialTransaction(FinancialRequest request) throws Exception {
        UtilHB last = new UtilHB(HQL_LAST_SEQUENCE);
        last.setString("message", request.getMessageid());
        Integer lastSequence = (Integer) last.getObject();
        int sequence = lastSequence == null ? 1 : lastSequence + 1;
        financialResponse = new FinancialResponse(sequence);
        List<Class<?>> commands = MaintenanceProcessor.commands(request.getSubsystem(), request.getTransaction(),
            request.getVersion());
        Voucher voucher = new Voucher(request);
        for (ItemRequest item : request.getItems()) {
            Titemdefinition definition = (Titemdefinition) Helper.getBean(Titemdefinition.class, new TitemdefinitionKey(
                request.getSubsystem(), request.getTransaction(), request.getVersion(), item.getCode()));
            if (definition == null) {
                throw new TorravioException("FIN001", "RUBRO {0} NO DEFINIDO PARA LA TRANSACCION {1}",
                    new Object[] {item.getCode(), request.getSubsystem() + request.getTransaction() + request.getVersion()});
            }
            Tmovement movement = new Tmovement(new TmovementKey(request.getMessageid(), sequence++), request, item,
                definition);
            Helper.save(movement);
            voucher.getItems().add(new Item(movement));
            for (Class<?> type : commands) {
                if (!request.isReverse() && ValidateItem.class.isAssignableFrom(type)) {
                    ((ValidateItem) type.getDeclaredConstructor().newInstance()).executeNormal(movement);
                }
            }
        }
        for (Class<?> step : new Class<?>[] {ProcessTransactionCommand.class, EndTransactionCommand.class}) {
            for (Class<?> type : commands) {
                if (step.isAssignableFrom(type)) {
                    Object command = type.getDeclaredConstructor().newInstance();
                    step.getMethod(request.isReverse() ? "executeReverse" : "executeNormal", Voucher.class)
                        .invoke(command, voucher);
                }
            }
        }
        TransactionHelper.getTransactionData().setFinancialTransaction(this);
        // the movements are written now, so that the SQL of the later commands reads them
        Helper.getSession().flush();
    }

    public FinancialResponse getFinancialResponse() {
        return financialResponse;
    }
}
